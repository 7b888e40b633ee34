package com.e2e.stingray.core.integration;

/**
 * Unchecked failure while setting up the messaging integration.
 */
public class IntegrationException extends RuntimeException {

    public IntegrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
