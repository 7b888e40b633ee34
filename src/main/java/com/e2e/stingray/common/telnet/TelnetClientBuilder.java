/*
 * Fluent builder that collects address, port, credentials and timeout for a TelnetClient. Setters
 * that take wrapper types ignore null so the defaults survive optional inputs, while user and
 * password take null to mean skipping that prompt.
 */
package com.e2e.stingray.common.telnet;

import java.net.InetAddress;

public class TelnetClientBuilder {

  /**
   * Has no default and must be set before the client connects, since connect reads its host
   * address.
   */
  private InetAddress address;
  private int port = 23;
  private String user;
  private String password;
  private int timeout = 30000;

  public TelnetClientBuilder address(InetAddress address) {
    this.address = address;
    return this;
  }

  /**
   * Null keeps the default, 23.
   */
  public TelnetClientBuilder port(Integer port) {
    if (port != null) {
      this.port = port;
    }
    return this;
  }

  /**
   * Null skips the login prompt.
   */
  public TelnetClientBuilder user(String user) {
    this.user = user;
    return this;
  }

  /**
   * Null skips the password prompt.
   */
  public TelnetClientBuilder password(String password) {
    this.password = password;
    return this;
  }

  /**
   * Connect and read timeout in milliseconds; null keeps the default, 30000.
   */
  public TelnetClientBuilder timeout(Integer timeout) {
    if (timeout != null) {
      this.timeout = timeout;
    }
    return this;
  }

  public TelnetClient build() {
    // Each build returns a new, unconnected client, so the builder can be reused.
    return new TelnetClient(address, port, user, password, timeout);
  }
}
