/*
 * Converts between dotted IPv4 text and its value as a non-negative long, packing the octets most
 * significant first.
 */
package com.e2e.stingray.common.net;

/**
 * Conversions between dotted IPv4 addresses and their numeric (unsigned 32 bit) value.
 */
public class IpUtil {

  private IpUtil() {
  }

  /**
   * "10.0.0.1" gives 167772161.
   *
   * @throws IllegalArgumentException if the text is not a dotted IPv4 address
   */
  public static long ipToLong(String ip) {
    // The limit -1 keeps trailing empty strings, so "1.2.3." gives four parts and the empty last
    // one fails to parse instead of being dropped.
    String[] octets = ip.trim().split("\\.", -1);
    if (octets.length != 4) {
      throw new IllegalArgumentException("Not an IPv4 address: " + ip);
    }
    long value = 0;
    for (String octet : octets) {
      int n;
      try {
        n = Integer.parseInt(octet);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Not an IPv4 address: " + ip, e);
      }
      if (n < 0 || n > 255) {
        throw new IllegalArgumentException("Not an IPv4 address: " + ip);
      }
      value = (value << 8) | n;
    }
    return value;
  }

  /**
   * 167772161 gives "10.0.0.1"; only the low 32 bits are used.
   */
  public static String longToIp(long ip) {
    return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
  }
}
