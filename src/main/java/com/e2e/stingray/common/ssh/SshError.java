/*
 * Pairs each CLI error code with a message template; buildMessage fills the numbered placeholders,
 * so CONNECT_ERROR expects the host first and the cause second.
 */
package com.e2e.stingray.common.ssh;

import java.text.MessageFormat;

/**
 * Error codes of the CLI clients. Patterns are MessageFormat templates.
 */
public enum SshError {
  CONNECT_ERROR("Could not connect to {0}: {1}"),
  CLI_ERROR("Error running CLI command: {0}");

  private final String errorPattern;

  SshError(String errorPattern) {
    this.errorPattern = errorPattern;
  }

  public String buildMessage(Object... args) {
    return MessageFormat.format(errorPattern, args);
  }
}
