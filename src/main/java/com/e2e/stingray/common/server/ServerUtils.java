/*
 * Collects the distinct hardware addresses of this machine's network interfaces as upper-case hex
 * strings and wraps them in a read-only ServerInfo. Each call queries the interfaces afresh.
 */
package com.e2e.stingray.common.server;

import com.e2e.stingray.common.util.ByteUtils;

import java.io.UncheckedIOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Information about the machine this process runs on.
 */
public class ServerUtils {

  /**
   * Addresses of any other length are skipped, along with missing ones.
   */
  private static final int MAC_ADDRESS_BYTES = 6;

  private ServerUtils() {
  }

  /**
   * Reads the current network interfaces of this machine.
   */
  public static ServerInfo getServerInfo() {
    List<String> macAddresses = new ArrayList<>();
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] mac = ni.getHardwareAddress();
        // All-zero addresses are skipped too, so an interface that reports six zero bytes adds
        // nothing.
        if (mac == null || mac.length != MAC_ADDRESS_BYTES || isZero(mac)) {
          continue;
        }
        String address = ByteUtils.bytesToHex(mac);
        // Several interfaces with the same address add it only once, and the list keeps first-seen
        // order.
        if (!macAddresses.contains(address)) {
          macAddresses.add(address);
        }
      }
    } catch (SocketException e) {
      throw new UncheckedIOException("Could not read the network interfaces", e);
    }
    return new ServerInfo(macAddresses);
  }

  private static boolean isZero(byte[] bytes) {
    for (byte b : bytes) {
      if (b != 0) {
        return false;
      }
    }
    return true;
  }

  public static class ServerInfo {

    private final List<String> macAddresses;

    ServerInfo(List<String> macAddresses) {
      // Callers get a read-only view of the list passed in.
      this.macAddresses = Collections.unmodifiableList(macAddresses);
    }

    /**
     * MAC addresses of this machine's interfaces, each as 12 upper-case hex digits without
     * separators (e.g. "001A2B3C4D5E").
     */
    public List<String> getMacAddresses() {
      return macAddresses;
    }
  }
}
