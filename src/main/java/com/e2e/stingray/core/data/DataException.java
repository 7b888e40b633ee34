/*
 * Unchecked exception for data-layer failures. Its constructors take a message, a cause or both,
 * so checked storage errors can be rethrown without changing method signatures.
 */
package com.e2e.stingray.core.data;

/**
 * Unchecked failure of the data layer.
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public DataException(Throwable throwable) {
        super(throwable);
    }
}
