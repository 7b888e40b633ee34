/*
 * Immutable reply to StartDbExport: whether the export started, plus an optional message that the
 * caller treats as an error when it is non-null.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.integration.Message;

public class StartDbExportReply implements Message {

    private final boolean isStarted;
    private final String message;

    public StartDbExportReply(boolean isStarted, String message) {
        this.isStarted = isStarted;
        this.message = message;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public String getMessage() {
        return message;
    }
}
