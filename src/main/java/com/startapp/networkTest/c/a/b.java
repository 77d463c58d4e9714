package com.startapp.networkTest.c.a;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Builds ICMP echo requests: an 8-byte header (type, code 0, checksum, identifier, sequence)
 * followed by the payload.
 */
public class b {
  private static final Random RANDOM = new Random();
  // 8 for IPv4, 128 for IPv6
  private final byte type;

  public b(byte type) {
    this.type = type;
  }

  // a payload of size random bytes
  public static byte[] a(int size) {
    byte[] payload = new byte[size];
    RANDOM.nextBytes(payload);
    return payload;
  }

  public final ByteBuffer a(short sequence, short identifier, byte[] payload) {
    // 8 header bytes plus the payload, so a 56-byte payload gives a 64-byte packet.
    ByteBuffer packet = ByteBuffer.allocate(8 + payload.length);
    // The checksum field is written as 0 first because the sum below runs over the whole packet,
    // that field included.
    packet.put(type).put((byte) 0).putShort((short) 0).putShort(identifier).putShort(sequence).put(payload);
    // Offset 2 is the checksum field.
    packet.putShort(2, checksum(packet.array()));
    // Position back to 0 so the caller reads the packet from its start.
    packet.rewind();
    return packet;
  }

  // the Internet checksum: one's complement of the one's complement sum of 16-bit words
  private static short checksum(byte[] data) {
    int sum = 0;
    for (int i = 0; i < data.length; i += 2) {
      int word = (data[i] & 0xff) << 8;
      // An odd last byte counts as the high byte of a word whose low byte is 0.
      if (i + 1 < data.length)
        word |= data[i + 1] & 0xff;
      sum += word;
    }
    // Folds carries back into the low 16 bits, e.g. 0x1FFFE becomes 0xFFFE + 1 = 0xFFFF.
    while ((sum >> 16) != 0)
      sum = (sum & 0xffff) + (sum >> 16);
    return (short) ~sum;
  }
}
