/*
 * Lists the error codes for firmware server operations, each with its user-facing text.
 * buildMessage runs that text through MessageFormat, and since no pattern has a placeholder,
 * arguments are ignored: FOLDER_NOT_FOUND gives "Folder not found".
 */
package com.e2e.stingray.core.service.firmware;

import com.e2e.stingray.core.service.ServiceError;

import java.text.MessageFormat;

public enum FirmwareServerError implements ServiceError {

    INVALID_ADDRESS("Invalid address for server"),
    COULD_NOT_CONNECT("Could not connect to server"),
    FOLDER_NOT_FOUND("Folder not found"),

    SYSTEM_ERROR("System error");

    private final String errorPattern;

    FirmwareServerError(String errorPattern) {
        this.errorPattern = errorPattern;
    }

    @Override
    public String buildMessage(Object... args) {
        return MessageFormat.format(this.errorPattern, args);
    }
}
