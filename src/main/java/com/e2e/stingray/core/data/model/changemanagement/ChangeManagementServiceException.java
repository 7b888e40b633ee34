/*
 * Unchecked exception for change-management failures. It can carry a ChangeManagementError and its
 * formatted message alongside the usual message and cause.
 */
package com.e2e.stingray.core.data.model.changemanagement;

public class ChangeManagementServiceException extends RuntimeException {

    private ChangeManagementError error;
    /**
     * Set only by constructors that take an error; the others leave error and errorMessage null.
     */
    private String errorMessage;

    public ChangeManagementServiceException() {
        super();
    }

    public ChangeManagementServiceException(String message) {
        super(message);
    }

    public ChangeManagementServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChangeManagementServiceException(Throwable cause) {
        super(cause);
    }

    public ChangeManagementServiceException(String message, Throwable cause,
                                            ChangeManagementError error, Object... args) {
        // getMessage returns the caller's text while getErrorMessage returns the formatted
        // pattern, so the two may differ.
        super(message, cause);
        this.error = error;
        // error must be non-null here, since its message is built at once.
        this.errorMessage = error.buildMessage(args);
    }

    public ChangeManagementServiceException(String message, ChangeManagementError error, Object... args) {
        super(message);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public ChangeManagementServiceException(Throwable cause, ChangeManagementError error, Object... args) {
        // Without a caller message, the formatted pattern serves as both getMessage and
        // getErrorMessage.
        super(error.buildMessage(args), cause);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public ChangeManagementServiceException(ChangeManagementError error, Object... args) {
        super(error.buildMessage(args));
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public ChangeManagementError getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
