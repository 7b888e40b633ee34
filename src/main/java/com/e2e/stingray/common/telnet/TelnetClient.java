/*
 * Gives a Telnet session the same command interface as SshClient. connect opens the socket, wraps
 * its streams in an Expect, answers the login and password prompts when those values are set, and
 * waits for the first device prompt. runCliCommand then sends one line per command and returns the
 * text before the next prompt, trimmed by SshClient.commandOutput. All public methods share the
 * telnet and cli fields under the object lock.
 */
package com.e2e.stingray.common.telnet;

import com.e2e.stingray.common.ssh.SshClient;
import com.e2e.stingray.common.ssh.SshClientBuilder;
import com.e2e.stingray.common.ssh.SshClientException;
import com.e2e.stingray.common.ssh.SshError;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import net.sf.expectit.Expect;
import net.sf.expectit.ExpectBuilder;
import net.sf.expectit.matcher.Matchers;

/**
 * Runs CLI commands over Telnet (commons-net): logs in by answering the login and password
 * prompts, then reads each command's output up to the device prompt
 * ({@link SshClientBuilder#DEFAULT_PROMPT}). Lines end with CR LF.
 */
public class TelnetClient {

  /**
   * Both prompt patterns are case-insensitive and anchored with \z, so they match only when the
   * received text ends at the colon and any trailing whitespace.
   */
  private static final String LOGIN_PROMPT = "(?i)(login|user ?name)\\s*:\\s*\\z";
  private static final String PASSWORD_PROMPT = "(?i)password\\s*:\\s*\\z";
  private static final String LINE_SEPARATOR = "\r\n";

  private final InetAddress address;
  private final int port;
  private final String user;
  private final String password;
  private final int timeout;
  /**
   * Both fields are null before connect and after disconnect; runCliCommand treats a null cli as
   * the sign to connect.
   */
  private org.apache.commons.net.telnet.TelnetClient telnet;
  private Expect cli;

  /**
   * Package-private, so instances come from TelnetClientBuilder.
   */
  TelnetClient(InetAddress address, int port, String user, String password, int timeout) {
    this.address = address;
    this.port = port;
    this.user = user;
    this.password = password;
    this.timeout = timeout;
  }

  /**
   * Connects and logs in, up to the first prompt.
   *
   * @throws SshClientException with {@link SshError#CONNECT_ERROR} on failure
   */
  public synchronized void connect() {
    try {
      telnet = new org.apache.commons.net.telnet.TelnetClient();
      telnet.setConnectTimeout(timeout);
      telnet.connect(address, port);
      cli = new ExpectBuilder()
          .withInputs(telnet.getInputStream())
          .withOutput(telnet.getOutputStream())
          .withTimeout(timeout, TimeUnit.MILLISECONDS)
          .withLineSeparator(LINE_SEPARATOR)
          .withExceptionOnFailure()
          .build();
      // A null user or password skips that prompt entirely, for devices that ask for only one of
      // them or for none.
      if (user != null) {
        cli.expect(Matchers.regexp(LOGIN_PROMPT));
        cli.sendLine(user);
      }
      if (password != null) {
        cli.expect(Matchers.regexp(PASSWORD_PROMPT));
        cli.sendLine(password);
      }
      cli.expect(Matchers.regexp(SshClientBuilder.DEFAULT_PROMPT));
    } catch (IOException e) {
      // Tears down the half-open socket before throwing, which leaves both fields null so that a
      // later command reconnects.
      disconnect();
      SshClientException error = new SshClientException("Could not connect to " + address.getHostAddress() + ": " + e.getMessage(),
          SshError.CONNECT_ERROR, new Object[]{address.getHostAddress(), e.getMessage()});
      error.initCause(e);
      throw error;
    }
  }

  /**
   * Sends the command and returns its output, without the echoed command and the prompt. Connects
   * first if needed.
   *
   * @throws SshClientException with {@link SshError#CLI_ERROR} on I/O failure or when the prompt
   *         does not come within the timeout
   */
  public synchronized String runCliCommand(String command) {
    // If this connect fails, its CONNECT_ERROR exception propagates rather than CLI_ERROR.
    if (cli == null) {
      connect();
    }
    try {
      cli.sendLine(command);
      return SshClient.commandOutput(command, cli.expect(Matchers.regexp(SshClientBuilder.DEFAULT_PROMPT)).getBefore());
    } catch (IOException e) {
      throw new SshClientException("Error running CLI command: " + e.getMessage(), SshError.CLI_ERROR,
          new Object[]{e.getMessage()});
    }
  }

  public synchronized void disconnect() {
    try {
      if (cli != null) {
        cli.close();
      }
      if (telnet != null && telnet.isConnected()) {
        telnet.disconnect();
      }
    } catch (IOException ignored) {
      // the connection is dropped either way
    } finally {
      // The fields are cleared in finally, so a failing close still leaves the client ready to
      // reconnect.
      cli = null;
      telnet = null;
    }
  }
}
