/*
 * Translates addresses through a table that is loaded once, on the first getInstance call, from an
 * optional properties file under stingray.home. Every problem with the file, whether no home, no
 * file, an unreadable file or a bad entry, leads to fewer or no mappings and is logged, not
 * thrown. Look-ups therefore do not fail because of the file, and unmapped addresses come back
 * unchanged.
 */
package com.e2e.stingray.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps an alias (or NAT) address to the host's actual address. The mappings are read once from the
 * optional file {@value #MAPPING_FILE} in the folder named by the system property stingray.home,
 * one {@code alias=actual} address pair a line. Addresses without a mapping map to themselves.
 */
public class AddressMapper {

  private static final Logger logger = LoggerFactory.getLogger(AddressMapper.class);

  static final String MAPPING_FILE = "addressmap.properties";

  /**
   * Created lazily under the class lock and never replaced, so changes made to the file after the
   * first call are not seen.
   */
  private static AddressMapper instance;

  private final Map<InetAddress, InetAddress> actualAddresses;

  private AddressMapper(Map<InetAddress, InetAddress> actualAddresses) {
    this.actualAddresses = actualAddresses;
  }

  public static synchronized AddressMapper getInstance() {
    if (instance == null) {
      instance = new AddressMapper(loadMappings());
    }
    return instance;
  }

  public InetAddress getActualIpAddress(InetAddress address) {
    // Keys compare by InetAddress equality, that is by raw address, so an entry written with a
    // host name matches any address object holding the same resolved IP.
    return actualAddresses.getOrDefault(address, address);
  }

  private static Map<InetAddress, InetAddress> loadMappings() {
    String home = System.getProperty("stingray.home");
    if (home == null) {
      return Collections.emptyMap();
    }
    Path file = Paths.get(home, MAPPING_FILE);
    if (!Files.isRegularFile(file)) {
      return Collections.emptyMap();
    }
    Properties properties = new Properties();
    try (InputStream in = Files.newInputStream(file)) {
      properties.load(in);
    } catch (IOException e) {
      logger.error("could not read address mappings from {}", file, e);
      return Collections.emptyMap();
    }
    Map<InetAddress, InetAddress> mappings = new HashMap<>();
    properties.forEach((alias, actual) -> {
      try {
        // getByName resolves host names when the table is loaded; an entry that fails to resolve
        // is logged and dropped on its own, without affecting the others.
        mappings.put(InetAddress.getByName(alias.toString().trim()), InetAddress.getByName(actual.toString().trim()));
      } catch (UnknownHostException e) {
        logger.error("invalid address mapping {}={}", alias, actual, e);
      }
    });
    logger.info("loaded {} address mappings from {}", mappings.size(), file);
    return mappings;
  }
}
