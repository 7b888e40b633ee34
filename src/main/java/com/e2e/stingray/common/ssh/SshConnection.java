/*
 * Session lifecycle that SshClient relies on: connect, check and disconnect, plus opening an
 * Expect shell on the live session, which the caller keeps and closes itself.
 */
package com.e2e.stingray.common.ssh;

import java.io.IOException;

import net.sf.expectit.Expect;

/**
 * An SSH session to a device, on which {@link SshClient} opens its interactive shell.
 */
public interface SshConnection {

  /**
   * @throws SshClientException with {@link SshError#CONNECT_ERROR} if the session cannot be opened
   */
  void connect();

  boolean isConnected();

  void disconnect();

  /**
   * Opens an interactive shell on the connected session.
   *
   * @param lineSeparator sent after each line
   */
  Expect openShell(String lineSeparator) throws IOException;
}
