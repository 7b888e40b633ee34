/*
 * Manages named device data definitions with create, read, update and remove calls. It also has
 * getData accessors, which in the implementation shown read an in-memory map instead of storage.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.service.service.ManagedService;

import java.util.Map;

public interface DeviceDataService extends ManagedService {

    void addDeviceData(DeviceData deviceData);
    Iterable<DeviceData> retrieveDeviceData();
    DeviceData retrieveDeviceData(String name);
    void updateDeviceData(DeviceData deviceData);
    void removeDeviceData(String name);

    Map<String, DeviceData> getData();
    DeviceData getData(String name);
}
