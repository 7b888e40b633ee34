/*
 * Fluent builder that collects connection settings and a prompt pattern and builds an SshClient
 * over a JschConnection. Setters that take wrapper types ignore null, so callers can pass optional
 * values straight through.
 */
package com.e2e.stingray.common.ssh;

import com.e2e.stingray.common.ssh.jsch.JschConnection;

import java.net.InetAddress;

public class SshClientBuilder {

  /**
   * Both types are backed by JSch here.
   */
  public enum SshClientType {
    JSCH,
    JSH
  }

  /**
   * Default prompt: the last line ends with #, >, $ or %, and optionally a space.
   */
  public static final String DEFAULT_PROMPT = "[^\\r\\n]*[#>$%] ?\\z";

  /**
   * Used only in build, where every constant maps to JschConnection.
   */
  private final SshClientType type;
  /**
   * Has no default and must be set before the built client connects, since the connection reads
   * its host address then.
   */
  private InetAddress address;
  private int port = 22;
  private String user;
  private String password;
  /**
   * Passed to the connection, which uses it for connecting, socket reads and every expect wait.
   */
  private int timeout = 30000;
  private String prompt = DEFAULT_PROMPT;
  private String lineSeparator = "\n";

  public SshClientBuilder(SshClientType type) {
    this.type = type;
  }

  public SshClientBuilder address(InetAddress address) {
    this.address = address;
    return this;
  }

  /**
   * Null keeps the default, 22.
   */
  public SshClientBuilder port(Integer port) {
    if (port != null) {
      this.port = port;
    }
    return this;
  }

  public SshClientBuilder user(String user) {
    this.user = user;
    return this;
  }

  public SshClientBuilder password(String password) {
    this.password = password;
    return this;
  }

  /**
   * Connect and read timeout in milliseconds; null keeps the default, 30000.
   */
  public SshClientBuilder timeout(Integer timeout) {
    if (timeout != null) {
      this.timeout = timeout;
    }
    return this;
  }

  /**
   * Regular expression matching the device prompt; null keeps {@link #DEFAULT_PROMPT}.
   */
  public SshClientBuilder prompt(String prompt) {
    if (prompt != null) {
      this.prompt = prompt;
    }
    return this;
  }

  /**
   * Null keeps the default, "\n".
   */
  public SshClientBuilder lineSeparator(String lineSeparator) {
    if (lineSeparator != null) {
      this.lineSeparator = lineSeparator;
    }
    return this;
  }

  public SshClient build() {
    // The switch expression has no default, so adding a constant to the enum requires a case here
    // before the code compiles.
    SshConnection connection = switch (type) {
      case JSCH, JSH -> new JschConnection(address, port, user, password, timeout);
    };
    return new SshClient(connection, prompt, lineSeparator);
  }
}
