/*
 * Plain Base64 over UTF-8 bytes, so encode("ab") yields "YWI=" and decode turns it back. A null
 * argument throws a NullPointerException, and decode rejects input that is not Base64 with an
 * IllegalArgumentException.
 */
package com.e2e.stingray.core.data.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of stored passwords. This is an encoding, not encryption.
 */
public class PasswordUtils {

  private PasswordUtils() {
  }

  public static String encode(String password) {
    return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
  }

  public static String decode(String encoded) {
    return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
  }
}
