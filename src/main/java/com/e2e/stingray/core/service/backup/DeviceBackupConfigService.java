package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;

/**
 * This service manages the persistence of device backup configurations in the Stingray application.
 * These configurations determine the method of backing up device configurations (e.g. snmp, telnet ssh, etc.)
 * <p>
 * note: The ability to manage device backup configurations is in the web service layer.
 */
public interface DeviceBackupConfigService {

    /**
     * Create a new DeviceBackupConfig.
     * @param deviceBackupConfig DeviceBackupConfig
     */
    void addDeviceBackupConfig(DeviceBackupConfig deviceBackupConfig);

    /**
     * Get a specific DeviceBackupConfig by name.
     * @param name String
     * @return DeviceBackupConfig
     */
    DeviceBackupConfig retrieveDeviceBackupConfig(String name);

    /**
     * Retrieve all DeviceBackupConfigs.
     * @return Iterable&lt;DeviceBackupConfig&gt;
     */
    Iterable<DeviceBackupConfig> retrieveDeviceBackupConfigs();

    /**
     * Update an existing DeviceBackupCofig.
     * @param deviceBackupConfig DeviceBackupConfig
     */
    void updateDeviceBackupConfig(DeviceBackupConfig deviceBackupConfig);

    /**
     * Remove an existing DeviceBackupConfig.
     * @param name String
     */
    void removeDeviceBackupConfig(String name);
}
