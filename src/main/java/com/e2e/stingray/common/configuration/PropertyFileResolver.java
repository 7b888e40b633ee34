/*
 * Loads a properties file lazily and answers key look-ups from it, with subclasses naming only the
 * file. The first getProperty call reads stingray.home, opens the named file under it and caches
 * the result in a field. The system property must therefore be set before that call, and later
 * changes to it or to the file are not seen.
 */
package com.e2e.stingray.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the properties file named by {@link #getPropertyFileName()} from the folder given by the
 * system property {@code stingray.home}, on the first look-up.
 */
public abstract class PropertyFileResolver {

  private static final Logger logger = LoggerFactory.getLogger(PropertyFileResolver.class);

  public static final String HOME_PROPERTY = "stingray.home";

  private Properties properties;

  public abstract String getPropertyFileName();

  public String getProperty(String key) {
    return getProperties().getProperty(key);
  }

  /**
   * Synchronized so that concurrent first look-ups read the file only once; a failed load leaves
   * the field null, so the next call tries again.
   */
  private synchronized Properties getProperties() {
    if (properties == null) {
      String home = System.getProperty(HOME_PROPERTY);
      if (home == null) {
        throw new IllegalStateException("System property " + HOME_PROPERTY + " is not set");
      }
      Path file = Paths.get(home, getPropertyFileName());
      Properties loaded = new Properties();
      try (InputStream in = Files.newInputStream(file)) {
        loaded.load(in);
      } catch (IOException e) {
        throw new UncheckedIOException("Could not read property file " + file, e);
      }
      logger.info("loaded {} properties from {}", loaded.size(), file);
      properties = loaded;
    }
    return properties;
  }
}
