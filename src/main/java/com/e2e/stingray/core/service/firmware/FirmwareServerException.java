/*
 * Is an unchecked exception that carries a FirmwareServerError and the message built from it, so
 * callers can branch on getError() and show getErrorMessage() without parsing text. Every
 * constructor fills errorMessage from the error. The constructors taking a message string use it
 * only as the Throwable message, while the others use the built text for both.
 */
package com.e2e.stingray.core.service.firmware;

public class FirmwareServerException extends RuntimeException {

    private FirmwareServerError error;
    private String errorMessage;

    public FirmwareServerException(String message, Throwable cause, FirmwareServerError error, Object...args) {
        super(message, cause);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public FirmwareServerException(String message, FirmwareServerError error, Object... args) {
        super(message);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public FirmwareServerException(Throwable cause, FirmwareServerError error, Object... args) {
        super(error.buildMessage(args), cause);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public FirmwareServerException(FirmwareServerError error, Object... args) {
        super(error.buildMessage(args));
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public FirmwareServerError getError() {
        return error;
    }

    public String getErrorMessage() { return errorMessage; }
}
