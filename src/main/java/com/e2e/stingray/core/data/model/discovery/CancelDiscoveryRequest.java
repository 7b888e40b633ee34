/*
 * Message that carries only the id of a discovery request to cancel; the id is fixed when the
 * message is built and never changes.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

public class CancelDiscoveryRequest implements Message {
    private final String requestId;

    public CancelDiscoveryRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
