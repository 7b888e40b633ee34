/*
 * Integration message that refers to a backup request by its id, fixed at construction, and
 * carries nothing else.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.integration.Message;

public class DeviceBackupMessage implements Message {
    private final String requestId;

    public DeviceBackupMessage(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
