package com.startapp.networkTest.c.a;

/**
 * Listener of class a: each ping is reported with the ms since the run started and its round trip
 * in ms, or -1 when it was lost.
 */
public interface c {
  /**
   * A lost ping gives -1, so a negative round trip is no time at all.
   */
  void a(long msSinceStart, long roundTripMs);
}
