package com.startapp.networkTest.c.a;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Sends totalPings echo requests on an ICMP datagram socket, one every interPingDelayMs ms. A
 * second thread reads the replies. Every ping is reported to the listener as the time since start
 * plus the round trip, with -1 for a failure.
 */
public class a {
  // poll event that signals a readable reply
  private static final short POLL_IN = (short)(OsConstants.POLLIN == 0 ? 0x0001 : OsConstants.POLLIN);
  // number of pings to send
  private int totalPings;
  // echo request packet builder
  private b packetBuilder;
  // delay between pings in ms
  private int interPingDelayMs;
  // sequence number
  private short sequence = 1;
  // identifier
  private short identifier = 30583;
  // receive buffer size (payload + 8-byte header)
  private int receiveBufferSize;
  // poll timeout in ms
  private int perPingTimeoutMs;
  // payload size
  private int payloadSize;
  // send time per payload hash
  private SparseArray<Long> sendTimes;
  // pings finished (replied or failed)
  private int finishedPings;
  // stop requested
  private boolean stopRequested = false;
  // sending in progress
  private boolean sending = false;
  // start time
  private long startTime;
  // result listener
  private c listener;
  // target address
  private InetAddress targetAddress;

  public a(InetAddress targetAddress, int totalPings, int interPingDelayMs, int perPingTimeoutMs, int pingPayloadSize) {
    this.targetAddress = targetAddress;
    this.perPingTimeoutMs = perPingTimeoutMs;
    this.totalPings = totalPings;
    this.interPingDelayMs = interPingDelayMs;
    // 128 is the ICMPv6 echo request type and 8 is the ICMPv4 one.
    byte icmpType = targetAddress instanceof Inet6Address ? (byte) 128 : 8;
    packetBuilder = new b(icmpType);
    payloadSize = pingPayloadSize;
    // One extra 8-byte header, so a full reply fits. For a payload of 56 bytes the buffer is 64
    // bytes.
    receiveBufferSize = pingPayloadSize + 8;
    sendTimes = new SparseArray<>();
  }

  public final void a(c listener) {
    this.listener = listener;
  }

  public final void a() {
    stopRequested = false;
    int domain;
    int protocol;
    if (targetAddress instanceof Inet6Address) {
      domain = OsConstants.AF_INET6;
      protocol = OsConstants.IPPROTO_ICMPV6;
    } else {
      domain = OsConstants.AF_INET;
      protocol = OsConstants.IPPROTO_ICMP;
    }
    // Set again just before the reader thread starts. This only matters if opening the socket
    // fails and the catch at the end reports every ping as lost.
    startTime = SystemClock.elapsedRealtime();
    try {
      // SOCK_DGRAM with an ICMP protocol opens a datagram ping socket, so the echo requests go out
      // on that rather than on a raw socket.
      FileDescriptor socket = Os.socket(domain, OsConstants.SOCK_DGRAM, protocol);
      if (socket.valid()) {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Os.setsockoptInt(socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 16 /* lowdelay */);
          } else {
            // setsockoptInt is looked up by reflection on older releases
            try {
              Method setsockoptIntMethod = Os.class.getMethod("setsockoptInt", FileDescriptor.class, int.class, int.class, int.class);
              setsockoptIntMethod.invoke(null, socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 16 /* lowdelay */);
            } catch (Throwable ignored) {
            }
          }

          StructPollfd pollFd = new StructPollfd();
          pollFd.fd = socket;
          pollFd.events = POLL_IN;
          ReplyReader replyReader = new ReplyReader(new StructPollfd[] {pollFd});
          sending = true;
          startTime = SystemClock.elapsedRealtime();
          replyReader.start();
          // Checking stopRequested here lets b() stop sending before the next packet.
          for (int i = 0; i < totalPings; i++) {
            if (stopRequested)
              break;

            byte[] payload = b.a(payloadSize);
            // sequence grows by one per ping and wraps as a short after 32767.
            ByteBuffer packet = packetBuilder.a(sequence++, identifier, payload);
            try {
              // Replies are matched by a hash of the payload, so two identical payloads would
              // share one send time.
              int hash = Arrays.hashCode(payload);
              long time = SystemClock.elapsedRealtime();
              // The send time is recorded before sendto, so a fast reply always finds its entry.
              // sendTimes and finishedPings are shared with the reader thread and only touched
              // while holding sendTimes.
              synchronized (sendTimes) {
                sendTimes.put(hash, time);
              }
              int sent = Os.sendto(socket, packet, 0, targetAddress, 7);
              if (sent < 0) {
                break;
              }
            } catch (Throwable ex) {
              listener.a(SystemClock.elapsedRealtime() - startTime, -1L);
              synchronized (sendTimes) {
                finishedPings++;
              }
            }

            // No sleep after the last ping.
            if (i < totalPings - 1) {
              try {
                Thread.sleep(interPingDelayMs);
              } catch (Throwable ignored) {
              }
            }
          }

          // The reader gets one poll timeout after the last send to read its reply. Clearing
          // sending then lets the reader's loop end after at most one more poll timeout, so the
          // join below doesn't wait forever. join(0) would wait forever, so a timeout of 0 skips the wait.
          if (perPingTimeoutMs > 0) {
            replyReader.join(perPingTimeoutMs);
          }
          sending = false;
          if (replyReader.isAlive()) {
            replyReader.join();
          }
        } finally {
          Os.close(socket);
          sending = false;
        }
      }

      if (!stopRequested) {
        // Each ping not yet counted by finishedPings is reported as lost with -1. This is skipped
        // when b() stopped the run.
        for (int pending = finishedPings; pending < totalPings; pending++) {
          listener.a(SystemClock.elapsedRealtime() - startTime, -1L);
        }
      }
    } catch (Throwable ex) {
      // Opening the socket can fail, e.g. when ping sockets are not permitted. Each ping not yet
      // counted is then reported as lost, as above.
      for (int pending = finishedPings; !stopRequested && pending < totalPings; pending++) {
        listener.a(SystemClock.elapsedRealtime() - startTime, -1L);
      }
    }
  }

  public final void b() {
    stopRequested = true;
  }

  final class ReplyReader extends Thread {
    private StructPollfd[] fds;

    ReplyReader(StructPollfd[] fds) {
      this.fds = fds;
    }

    @Override
    public final void run() {
      StructPollfd pollFd = fds[0];
      FileDescriptor socket = pollFd.fd;
      byte[] buffer = new byte[receiveBufferSize];

      while (sending) {
        if (stopRequested)
          break;

        // Stops early once every ping has a result.
        if (finishedPings >= totalPings)
          break;

        try {
          int polled = Os.poll(fds, perPingTimeoutMs);
          if (stopRequested)
            return;

          if (polled >= 0) {
            // Compared for equality, so a reply is read only when POLLIN is the only event set.
            // Error events leave the socket unread.
            if (pollFd.revents == POLL_IN) {
              pollFd.revents = 0;
              Os.recvfrom(socket, buffer, 0, receiveBufferSize, 64 /* MSG_DONTWAIT */, null);

              //skip the 8-byte header of the reply to get the echoed payload
              byte[] payload = Arrays.copyOfRange(buffer, 8, buffer.length);
              int hash = Arrays.hashCode(payload);
              synchronized (sendTimes) {
                Long time = sendTimes.get(hash);
                if (time != null) {
                  // Removing the entry makes a duplicate reply count only once.
                  sendTimes.remove(hash);
                  long ping = SystemClock.elapsedRealtime() - time;
                  listener.a(SystemClock.elapsedRealtime() - startTime, ping);

                  finishedPings++;
                }
              }
            }
          }
        } catch (Throwable ex) {
        }
      }
    }
  }
}
