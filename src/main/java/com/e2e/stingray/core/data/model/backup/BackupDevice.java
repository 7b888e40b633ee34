/*
 * Integration message carrying the id of a single device, set once at construction.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.integration.Message;

public class BackupDevice implements Message {
    private final String deviceId;

    public BackupDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
