package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;

/**
 * This service manages the persistence of device backup requests in the Stingray application.
 * These requests determine when device backups are run (e.g. only weekdays between 9pm) and
 * what devices are required for those jobs.
 * <p>
 * note: The ability to manage device backup requests is in the web service layer.
 */
public interface DeviceBackupRequestService {
    /**
     * Create a Device Backup Request.
     * @param deviceBackupRequest DeviceBackupRequest
     */
    void addDeviceBackupRequest(DeviceBackupRequest deviceBackupRequest);

    /**
     * Get a specific DeviceBackupRequest by name.
     * @param name String
     * @return DeviceBackupRequest
     */
    DeviceBackupRequest retrieveDeviceBackupRequest(String name);

    /**
     * Retrieve all DeviceBackupRequests.
     * @return Iterable&lt;DeviceBackupRequest&gt;
     */
    Iterable<DeviceBackupRequest> retrieveDeviceBackupRequests();

    /**
     * Update an existing DeviceBackupRequest.
     * @param deviceBackupRequest DeviceBackupRequest
     */
    void updateDeviceBackupRequest(DeviceBackupRequest deviceBackupRequest);

    /**
     * Delete an existing DeviceBackupRequest is it exists.
     * @param name String
     */
    void removeDeviceBackupRequest(String name);
}
