/*
 * Declares what can be done with decommissioned devices: add one device or a batch, look devices
 * up by id, managed service, named filter or predicate, strip named data fields, and take a device
 * out by id in two separate ways.
 */
package com.e2e.stingray.core.service.decommission;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.query.DevicePredicate;

public interface DecommissionedDeviceService {

    void addDevice(Device device);
    void addDevices(Device... devices);
    Device retrieveDevice(String id);
    Iterable<Device> retrieveDevices();
    Iterable<Device> retrieveDevicesByService(String service);
    Iterable<Device> retrieveDevicesByFilter(String filter);
    Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate);
    void removeData(String... names);
    void removeDevice(String id);
    void deleteDevice(String id);

}
