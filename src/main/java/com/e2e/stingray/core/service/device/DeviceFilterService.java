/*
 * Manages named device filters: insert, lookup by name, list, update and remove. Other code calls
 * retrieveDeviceFilter to get a filter's predicate.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.service.service.ManagedService;

public interface DeviceFilterService extends ManagedService {

    void addDeviceFilter(DeviceFilter deviceFilter);
    DeviceFilter retrieveDeviceFilter(String name);
    Iterable<DeviceFilter> retrieveDeviceFilters();
    void updateDeviceFilter(DeviceFilter deviceFilter);
    void removeDeviceFilter(String name);
}
