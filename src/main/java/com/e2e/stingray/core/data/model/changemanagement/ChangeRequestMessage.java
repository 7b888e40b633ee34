/*
 * Carries the id of a change request as an integration Message.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.integration.Message;

public class ChangeRequestMessage implements Message {

    private final String requestId;

    public ChangeRequestMessage(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
