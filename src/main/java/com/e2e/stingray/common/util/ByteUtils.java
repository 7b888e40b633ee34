/*
 * Formats byte arrays as upper-case hexadecimal text, two digits per byte and no separators.
 */
package com.e2e.stingray.common.util;

import java.util.HexFormat;

public class ByteUtils {

  private static final HexFormat HEX = HexFormat.of().withUpperCase();

  private ByteUtils() {
  }

  /**
   * {0x0A, 0xFF} gives "0AFF".
   */
  public static String bytesToHex(byte[] bytes) {
    return HEX.formatHex(bytes);
  }
}
