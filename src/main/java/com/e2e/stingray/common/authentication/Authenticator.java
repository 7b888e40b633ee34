package com.e2e.stingray.common.authentication;

/**
 * Checks a user's credentials.
 */
public interface Authenticator {

  /**
   * @return true when the password is valid for the user
   */
  boolean authenticate(String user, String password);
}
