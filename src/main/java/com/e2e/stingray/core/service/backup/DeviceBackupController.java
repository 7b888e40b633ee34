package com.e2e.stingray.core.service.backup;

/**
 * Triggers running of device backup requests.
 */
public interface DeviceBackupController {

    /**
     * Run device backups.
     */
    void backupDevice();
}
