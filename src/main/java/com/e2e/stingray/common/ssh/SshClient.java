/*
 * Drives one interactive shell over a connection. The shell is opened lazily on the first command,
 * after connecting if needed, and is reused for every later command until disconnect. Each command
 * is sent as a line, and the text received before the next prompt match becomes its output.
 * Methods that touch the shell are synchronized, so commands on one client run one at a time.
 */
package com.e2e.stingray.common.ssh;

import java.io.IOException;
import java.util.regex.Pattern;

import net.sf.expectit.Expect;
import net.sf.expectit.matcher.Matchers;

/**
 * Runs CLI commands in an interactive shell over an {@link SshConnection}: each command's output
 * is read up to the device prompt (a regular expression).
 */
public class SshClient {

  private final SshConnection connection;
  private final Pattern prompt;
  private final String lineSeparator;
  /**
   * Null until the first command and again after disconnect.
   */
  private Expect cli;

  public SshClient(SshConnection connection, String prompt, String lineSeparator) {
    this.connection = connection;
    this.prompt = Pattern.compile(prompt);
    this.lineSeparator = lineSeparator;
  }

  public void connect() {
    connection.connect();
  }

  public SshConnection getConnection() {
    return connection;
  }

  /**
   * Sends the command and returns its output, without the echoed command and the prompt. Connects
   * first if needed.
   *
   * @throws SshClientException with {@link SshError#CLI_ERROR} on I/O failure or when the prompt
   *         does not come within the timeout
   */
  public synchronized String runCliCommand(String command) {
    try {
      if (cli == null) {
        if (!connection.isConnected()) {
          connection.connect();
        }
        cli = connection.openShell(lineSeparator);
        // Consumes the banner and the first prompt so that they do not show up in the first
        // command's output.
        cli.expect(Matchers.regexp(prompt));
      }
      cli.sendLine(command);
      return commandOutput(command, cli.expect(Matchers.regexp(prompt)).getBefore());
    } catch (IOException e) {
      throw new SshClientException("Error running CLI command: " + e.getMessage(), SshError.CLI_ERROR,
          new Object[]{e.getMessage()});
    }
  }

  public synchronized void disconnect() {
    if (cli != null) {
      try {
        cli.close();
      } catch (IOException ignored) {
        // the session is closed below anyway
      }
      cli = null;
    }
    connection.disconnect();
  }

  /**
   * Drops the echoed command line and the line break before the prompt.
   */
  public static String commandOutput(String command, String before) {
    // The echoed command is cut when present, then one leading and one trailing line break with
    // any CRs: for ls, the text "ls\r\nfile\r\n" gives "file".
    String output = before.startsWith(command) ? before.substring(command.length()) : before;
    return output.replaceFirst("^\\r*\\n", "").replaceFirst("\\r*\\n$", "");
  }
}
