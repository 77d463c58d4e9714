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
 * Sends f echo requests on an ICMP datagram socket, one every e ms. A second thread reads the
 * replies. Every ping is reported to the listener as the time since start plus the round trip,
 * with -1 for a failure.
 */
public class a {
  // poll event that signals a readable reply
  private static final short a_4 = (short)(OsConstants.POLLIN == 0 ? 0x0001 : OsConstants.POLLIN);
  // number of pings to send
  private int f;
  // echo request packet builder
  private b g;
  // delay between pings in ms
  private int e;
  // sequence number
  private short h = 1;
  // identifier
  private short i = 30583;
  // receive buffer size (payload + 8-byte header)
  private int m;
  // poll timeout in ms
  private int d;
  // payload size
  private int l;
  // send time per payload hash
  private SparseArray<Long> p;
  // pings finished (replied or failed)
  private int n;
  // stop requested
  private boolean j = false;
  // sending in progress
  private boolean k = false;
  // start time
  private long o;
  // result listener
  private c c;
  // target address
  private InetAddress b_3;

  public a(InetAddress targetAddress, int totalPings, int interPingDelayMs, int perPingTimeoutMs, int pingPayloadSize) {
    this.b_3 = targetAddress;
    d = perPingTimeoutMs;
    f = totalPings;
    e = interPingDelayMs;
    // 128 is the ICMPv6 echo request type and 8 is the ICMPv4 one.
    byte icmpType = targetAddress instanceof Inet6Address ? (byte) 128 : 8;
    g = new b(icmpType);
    l = pingPayloadSize;
    // One extra 8-byte header, so a full reply fits. For a payload of 56 bytes the buffer is 64
    // bytes.
    m = pingPayloadSize + 8;
    p = new SparseArray<>();
  }

  public final void a(c listener) {
    c = listener;
  }

  public final void a() {
    j = false;
    int domain;
    int protocol;
    if (b_3 instanceof Inet6Address) {
      domain = OsConstants.AF_INET6;
      protocol = OsConstants.IPPROTO_ICMPV6;
    } else {
      domain = OsConstants.AF_INET;
      protocol = OsConstants.IPPROTO_ICMP;
    }
    // Set again just before the reader thread starts. This only matters if opening the socket
    // fails and the catch at the end reports every ping as lost.
    o = SystemClock.elapsedRealtime();
    try {
      // SOCK_DGRAM with an ICMP protocol opens a datagram ping socket, so the echo requests go out
      // on that rather than on a raw socket.
      FileDescriptor socket = Os.socket(domain, OsConstants.SOCK_DGRAM, protocol);
      if (socket.valid()) {
        try {
          if (Build.VERSION.SDK_INT >= 26) {
                Os.setsockoptInt(socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 16 /* lowdelay */);
          } else {
            // setsockoptInt is looked up by reflection on older releases
            try {
              Class<Os> osClass = Os.class;
              Class[] setsockoptIntParams = {FileDescriptor.class, int.class, int.class, int.class};
              Method setsockoptIntMethod = osClass.getMethod("setsockoptInt", setsockoptIntParams);
              setsockoptIntMethod.invoke(null, socket, OsConstants.IPPROTO_IP, OsConstants.IP_TOS, 16 /* lowdelay */);
            } catch (Throwable ignored) {
            }
          }

          StructPollfd pollFd = new StructPollfd();
          pollFd.fd = socket;
          pollFd.events = a_4;
          StructPollfd[] fdParam = {pollFd};
          a_2 replyReader = new a_2(fdParam);
          k = true;
          o = SystemClock.elapsedRealtime();
          replyReader.start();
          // Checking j here lets b() stop sending before the next packet.
          for (int i = 0; i < f; i++) {
            if (j)
              break;

            byte[] payload = b.a(l);
            // h grows by one per ping and wraps as a short after 32767.
            ByteBuffer packet = g.a(h++, this.i, payload);
            try {
              // Replies are matched by a hash of the payload, so two identical payloads would
              // share one send time.
              int hash = Arrays.hashCode(payload);
              long time = SystemClock.elapsedRealtime();
              // The send time is recorded before sendto, so a fast reply always finds its entry.
              // p and n are shared with the reader thread and only touched while holding p.
              synchronized (p) {
                p.put(hash, time);
              }
              int sent = Os.sendto(socket, packet, 0, b_3, 7);
              if (sent < 0) {
                break;
              }
            } catch (Throwable ex) {
              long now = SystemClock.elapsedRealtime();
              long elapsed = now - o;
              c.a(elapsed, -1L);
              synchronized (p) {
                n++;
              }
            }

            // No sleep after the last ping.
            if (i < f - 1) {
              try {
                Thread.sleep(e);
              } catch (Throwable ignored) {
              }
            }
          }

          // The reader gets one poll timeout after the last send to read its reply. Clearing k then
          // lets the reader's loop end after at most one more poll timeout, so the join below
          // doesn't wait forever. join(0) would wait forever, so a timeout of 0 skips the wait.
          if (d > 0) {
            replyReader.join(d);
          }
          k = false;
          if (replyReader.isAlive()) {
            replyReader.join();
          }
        } finally {
          Os.close(socket);
          k = false;
        }
      }

      if (!j) {
        // Each ping not yet counted by n is reported as lost with -1. This is skipped when b()
        // stopped the run.
        for (int pending = n; pending < f; pending++) {
          long now = SystemClock.elapsedRealtime();
          long elapsed = now - o;
          c.a(elapsed, -1L);
        }
      }
    } catch (Throwable ex) {
      // Opening the socket can fail, e.g. when ping sockets are not permitted. Each ping not yet
      // counted is then reported as lost, as above.
      for (int pending = n; !j && pending < f; pending++) {
        c.a(SystemClock.elapsedRealtime() - o, -1L);
      }
    }
  }

  public final void b() {
    j = true;
  }

  final class a_2 extends Thread {
    private a b;
    private StructPollfd[] a_4;

    a_2(StructPollfd[] fds) {
      b = a.this;
      a_4 = fds;
    }

    @Override
    public final void run() {
      StructPollfd pollFd = a_4[0];
      FileDescriptor socket = pollFd.fd;
      int bufferSize = b.m;
      byte[] buffer = new byte[bufferSize];

      while (b.k) {
        if (b.j)
          break;

        // Stops early once every ping has a result.
        if (b.n >= b.f)
          break;

        try {
          long timeAfterReceive;
          int polled = Os.poll(a_4, b.d);
          if (b.j)
            return;

          if (polled >= 0) {
            // Compared for equality, so a reply is read only when POLLIN is the only event set.
            // Error events leave the socket unread.
            if (pollFd.revents == a.a_4) {
              pollFd.revents = 0;
              Os.recvfrom(socket, buffer, 0, bufferSize, 64 /* MSG_DONTWAIT */, null);

              //skip the 8-byte header of the reply to get the echoed payload
              byte[] payload = Arrays.copyOfRange(buffer, 8, buffer.length);
              int hash = Arrays.hashCode(payload);
              synchronized (b.p) {
                Long time = b.p.get(hash);
                if (time != null) {
                  // Removing the entry makes a duplicate reply count only once.
                  b.p.remove(hash);
                  timeAfterReceive = SystemClock.elapsedRealtime();
                  long ping = timeAfterReceive - time;
                  long now = SystemClock.elapsedRealtime();
                  long elapsed = now - b.o;
                  b.c.a(elapsed, ping);

                  b.n++;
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
