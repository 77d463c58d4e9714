/*
 * Builds an a for a host with ShadowOsPingSocket configured and collects the round trip carried by
 * each report to listener c. It checks a loopback run, a run with no replies and a run cut short
 * from inside its listener.
 */
package com.startapp.networkTest.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ShadowOsPingSocket;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOsPingSocket.class)
public class PingTest {
    /**
     * Takes appends from any thread while the test reads it.
     */
    private final List<Long> roundTrips = new CopyOnWriteArrayList<>();

    private a ping(String host, int pings) throws Exception {
        a ping = new a(InetAddress.getByName(host), pings, 20, 100, 56);
        ping.a((msSinceStart, roundTripMs) -> roundTrips.add(roundTripMs));
        return ping;
    }

    @Test
    public void loopbackAnswersEveryPing() throws Exception {
        ping("127.0.0.1", 3).a();
        assertEquals(3, roundTrips.size());
        for (long roundTrip : roundTrips) {
            assertTrue(roundTrip >= 0);
        }
    }

    @Test
    public void pingsThatGetNoReplyAreLost() throws Exception {
        ping("192.0.2.1", 3).a();
        // Each of the three reports carries -1, the value c documents for a lost ping.
        assertEquals(List.of(-1L, -1L, -1L), roundTrips);
    }

    @Test
    public void stopEndsTheRunBeforeAllPingsAreSent() throws Exception {
        a ping = ping("::1", 5);
        ping.a((msSinceStart, roundTripMs) -> {
            roundTrips.add(roundTripMs);
            // Calling b() in the first report is expected to end the run after one report of five.
            ping.b();
        });
        ping.a();
        assertEquals(1, roundTrips.size());
    }
}
