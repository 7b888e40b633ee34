/*
 * Unchecked exception for export failures; CoreDbExportServiceImpl throws it with the reply's
 * message.
 */
package com.e2e.stingray.core.service.db;

public class ExtDbException extends RuntimeException {

    public ExtDbException(String message) {
        super(message);
    }

    public ExtDbException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExtDbException(Throwable cause) {
        super(cause);
    }
}
