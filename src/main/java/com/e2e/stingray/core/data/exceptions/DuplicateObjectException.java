/*
 * DataException subtype whose constructors hand the message and cause unchanged to the
 * DataException constructors.
 */
package com.e2e.stingray.core.data.exceptions;

import com.e2e.stingray.core.data.DataException;

/**
 * Indicates that the specified data object already exists.
 *
 */
public class DuplicateObjectException extends DataException {

    public DuplicateObjectException(String message) {
        super(message);
    }

    public DuplicateObjectException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public DuplicateObjectException(Throwable throwable) {
        super(throwable);
    }
}
