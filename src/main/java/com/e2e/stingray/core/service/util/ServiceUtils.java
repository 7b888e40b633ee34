/*
 * Builds the log directory path as the logs folder under the stingray.home system property.
 */
package com.e2e.stingray.core.service.util;

import java.io.File;

public class ServiceUtils {
  public static String getLogDir() {
    String home = System.getProperty("stingray.home");
    return home + File.separator + "logs";
  }
}
