package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * A runner for device backup jobs.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface DeviceBackupRunner {

    /**
     * Get a list of available devices to backup.
     * @param filter DeviceFilter
     * @return List&lt;Device&gt;
     */
    List<Device> getDevices(DeviceFilter filter);

    /**
     * Backup the device using the request config.
     *
     * @param request DeviceBackupRequest
     * @param device Device
     */
    void backupDevice(DeviceBackupRequest request, Device device);
}
