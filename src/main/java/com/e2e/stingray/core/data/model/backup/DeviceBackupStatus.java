/*
 * The two outcomes of a device backup: it succeeded or it failed.
 */
package com.e2e.stingray.core.data.model.backup;

public enum DeviceBackupStatus {
    OK,
    FAILED
}
