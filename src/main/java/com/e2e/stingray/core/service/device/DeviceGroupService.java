/*
 * Manages named device groups: insert, lookup by name, list all, list those found for a user name,
 * update and remove.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.device.DeviceGroup;
import com.e2e.stingray.core.service.service.ManagedService;

public interface DeviceGroupService extends ManagedService {

    void addDeviceGroup(DeviceGroup deviceGroup);
    DeviceGroup retrieveDeviceGroup(String name);
    Iterable<DeviceGroup> retrieveDeviceGroups();
    Iterable<DeviceGroup> retrieveDeviceGroupsForUser(String name);
    void updateDeviceGroup(DeviceGroup deviceGroup);
    void removeDeviceGroup(String name);
}
