/*
 * Error codes for the report service, each holding a MessageFormat pattern that buildMessage fills
 * with the caller's arguments.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.service.ServiceError;

import java.text.MessageFormat;

public enum ReportError implements ServiceError {

    REPORT_DIR_NOT_FOUND("Report directory [{0}] not found"),
    REPORT_PATH_NOT_DIR("Report path [{0}] is not a directory"),
    REPORT_DIR_NOT_WRITABLE("Report directory [{0}] is not writable"),

    SYSTEM_ERROR("System error: {0}");

    private final String errorPattern;

    private ReportError(String errorPattern) {
        this.errorPattern = errorPattern;
    }

    @Override
    public String buildMessage(Object... args) {
        // For example, REPORT_DIR_NOT_FOUND with "/tmp/r" gives "Report directory [/tmp/r] not
        // found". Extra arguments are ignored. With no arguments, {0} stays in the text as
        // written.
        return MessageFormat.format(errorPattern, args);
    }
}
