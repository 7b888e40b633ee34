/*
 * Unchecked exception that can carry a ServiceError together with the text that error builds from
 * its arguments. With the first three constructors, error and errorMessage stay null.
 */
package com.e2e.stingray.core.service;

public class ServiceException extends RuntimeException {

    private ServiceError error;
    private String errorMessage;

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public ServiceException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * buildMessage runs twice with the same args: once for the exception message and once for
     * errorMessage. A null error throws NullPointerException here before the exception exists.
     */
    public ServiceException(final ServiceError error, final Object... args) {
        super(error.buildMessage(args));
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    /**
     * Here getMessage returns the given text while errorMessage is built by the error, so the two
     * can differ.
     */
    public ServiceException(final String message, final ServiceError error, final Object... args) {
        super(message);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public ServiceException(final String message, final Throwable cause, final ServiceError error, final Object... args) {
        super(message, cause);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    /**
     * Same as the error-only form, but with a cause attached.
     */
    public ServiceException(final Throwable cause, final ServiceError error, final Object... args) {
        super(error.buildMessage(args), cause);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public ServiceError getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
