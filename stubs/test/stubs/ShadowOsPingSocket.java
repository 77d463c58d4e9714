// Stand-in for the device's ICMP ping socket, which the JVM under Robolectric doesn't have: a
// Robolectric shadow of android.system.Os with the calls that com.startapp.networkTest.c.a.a
// makes. A datagram ICMP socket echoes each request back as the reply (type 0, or 129 for IPv6,
// with the same identifier, sequence and payload) when it is sent to a loopback address, and
// answers nothing otherwise, as an unreachable host.
package stubs;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Replaces android.system.Os calls with in-memory ICMP datagram sockets keyed by descriptor;
 * sendto to a loopback address queues an echo reply that poll and recvfrom then see.
 */
@Implements(Os.class)
public class ShadowOsPingSocket {
    private static final class Socket {
        final FileInputStream descriptor;
        final LinkedBlockingDeque<byte[]> replies = new LinkedBlockingDeque<>();

        Socket(FileInputStream descriptor) {
            this.descriptor = descriptor;
        }
    }

    private static final Map<FileDescriptor, Socket> sockets = new ConcurrentHashMap<>();

    private static Socket socketOf(FileDescriptor fd) throws ErrnoException {
        Socket socket = sockets.get(fd);
        if (socket == null) {
            throw new ErrnoException("socket", OsConstants.EBADF);
        }
        return socket;
    }

    @Implementation
    protected static FileDescriptor socket(int domain, int type, int protocol) throws ErrnoException {
        // Any other socket type or protocol fails here, unlike Os, which creates the socket.
        if (type != OsConstants.SOCK_DGRAM
                || (protocol != OsConstants.IPPROTO_ICMP && protocol != OsConstants.IPPROTO_ICMPV6)) {
            throw new ErrnoException("socket", OsConstants.EPROTONOSUPPORT);
        }
        try {
            // a real descriptor, so that valid() holds
            FileInputStream descriptor = new FileInputStream("/dev/null");
            sockets.put(descriptor.getFD(), new Socket(descriptor));
            return descriptor.getFD();
        } catch (IOException e) {
            throw new ErrnoException("socket", OsConstants.EMFILE);
        }
    }

    @Implementation
    protected static void setsockoptInt(FileDescriptor fd, int level, int option, int value) throws ErrnoException {
        socketOf(fd);
    }

    @Implementation
    protected static int sendto(FileDescriptor fd, ByteBuffer buffer, int flags, InetAddress address, int port)
            throws ErrnoException {
        Socket socket = socketOf(fd);
        byte[] request = new byte[buffer.remaining()];
        buffer.get(request);
        if (address.isLoopbackAddress()) {
            byte[] reply = request.clone();
            reply[0] = (byte) (address instanceof Inet6Address ? 129 : 0);
            socket.replies.add(reply);
        }
        return request.length;
    }

    @Implementation
    protected static int poll(StructPollfd[] fds, int timeoutMs) throws ErrnoException {
        int ready = 0;
        for (StructPollfd pollFd : fds) {
            Socket socket = socketOf(pollFd.fd);
            try {
                byte[] reply = socket.replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (reply != null) {
                    socket.replies.addFirst(reply);
                    pollFd.revents = pollFd.events;
                    ready++;
                }
            } catch (InterruptedException e) {
                throw new ErrnoException("poll", OsConstants.EINTR);
            }
        }
        return ready;
    }

    @Implementation
    protected static int recvfrom(FileDescriptor fd, byte[] bytes, int byteOffset, int byteCount, int flags,
            InetSocketAddress srcAddress) throws ErrnoException {
        byte[] reply = socketOf(fd).replies.poll();
        if (reply == null) {
            throw new ErrnoException("recvfrom", OsConstants.EAGAIN);
        }
        int length = Math.min(reply.length, byteCount);
        System.arraycopy(reply, 0, bytes, byteOffset, length);
        return length;
    }

    @Implementation
    protected static void close(FileDescriptor fd) throws ErrnoException {
        try {
            socketOf(fd).descriptor.close();
        } catch (IOException e) {
            throw new ErrnoException("close", OsConstants.EIO);
        }
        sockets.remove(fd);
    }
}
