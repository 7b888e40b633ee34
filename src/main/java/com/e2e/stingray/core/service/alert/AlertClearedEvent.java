/*
 * Immutable message holding just the id of an alert that was updated to cleared.
 */
package com.e2e.stingray.core.service.alert;

import com.e2e.stingray.core.integration.Message;

public class AlertClearedEvent implements Message {
    private final String alertId;

    public AlertClearedEvent(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertId() {
        return alertId;
    }
}
