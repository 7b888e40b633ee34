/*
 * Opens a password-authenticated JSch session to an address and hands out interactive shells on it
 * as Expect instances. connect sets the session field and disconnect clears it. openShell opens a
 * channel on the current session, so it must follow a successful connect. One timeout value serves
 * the connect, socket reads, the channel connect and every expect wait.
 */
package com.e2e.stingray.common.ssh.jsch;

import com.e2e.stingray.common.ssh.SshClientException;
import com.e2e.stingray.common.ssh.SshConnection;
import com.e2e.stingray.common.ssh.SshError;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import net.sf.expectit.Expect;
import net.sf.expectit.ExpectBuilder;

/**
 * SSH connection over JSch with password authentication; host keys are not checked.
 */
public class JschConnection implements SshConnection {

  private final InetAddress address;
  private final int port;
  private final String user;
  private final String password;
  private final int timeout;
  /**
   * Null until connect succeeds and again after disconnect; read and written only under this
   * object's lock.
   */
  private Session session;

  public JschConnection(InetAddress address, int port, String user, String password, int timeout) {
    this.address = address;
    this.port = port;
    this.user = user;
    this.password = password;
    this.timeout = timeout;
  }

  @Override
  public synchronized void connect() {
    try {
      session = new JSch().getSession(user, address.getHostAddress(), port);
      session.setConfig("StrictHostKeyChecking", "no");
      session.setPassword(password);
      session.setTimeout(timeout);
      // setTimeout bounds socket reads after connecting, while the argument to connect bounds the
      // connection itself.
      session.connect(timeout);
    } catch (JSchException e) {
      // Clears the half-built session so that isConnected reports false, then throws CONNECT_ERROR
      // filled with the host and the cause.
      disconnect();
      SshClientException error = new SshClientException("Could not connect to " + address.getHostAddress() + ": " + e.getMessage(),
          SshError.CONNECT_ERROR, new Object[]{address.getHostAddress(), e.getMessage()});
      error.initCause(e);
      throw error;
    }
  }

  @Override
  public synchronized boolean isConnected() {
    return session != null && session.isConnected();
  }

  @Override
  public synchronized void disconnect() {
    if (session != null) {
      session.disconnect();
      session = null;
    }
  }

  @Override
  public Expect openShell(String lineSeparator) throws IOException {
    try {
      ChannelShell shell = (ChannelShell) getSession().openChannel("shell");
      // many rows, so that devices do not page long output
      shell.setPtySize(80, 1024, 0, 0);
      // The input stream is taken before the channel connects, so output sent right away, such as
      // the banner, reaches Expect.
      InputStream in = shell.getInputStream();
      shell.connect(timeout);
      // withExceptionOnFailure makes an expect that times out throw an IOException, which
      // SshClient turns into CLI_ERROR.
      return new ExpectBuilder()
          .withOutput(shell.getOutputStream())
          .withInputs(in)
          .withTimeout(timeout, TimeUnit.MILLISECONDS)
          .withLineSeparator(lineSeparator)
          .withExceptionOnFailure()
          .build();
    } catch (JSchException e) {
      // JSch failures are rethrown as IOException, so callers handle one exception type.
      throw new IOException("Could not open shell: " + e.getMessage(), e);
    }
  }

  /**
   * The JSch session, null while not connected.
   */
  public synchronized Session getSession() {
    return session;
  }

  /**
   * Connect and read timeout in milliseconds.
   */
  public int getTimeout() {
    return timeout;
  }
}
