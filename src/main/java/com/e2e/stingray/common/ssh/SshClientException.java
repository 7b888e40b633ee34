/*
 * Runtime exception for the CLI clients that carries, besides its message, the text built from an
 * SshError pattern and its arguments when the exception is constructed.
 */
package com.e2e.stingray.common.ssh;

public class SshClientException extends RuntimeException {

  private final String errorMessage;

  public SshClientException(String message, SshError error, Object[] args) {
    super(message);
    this.errorMessage = error.buildMessage(args);
  }

  /**
   * The error's pattern filled with the arguments.
   */
  public String getErrorMessage() {
    return errorMessage;
  }
}
