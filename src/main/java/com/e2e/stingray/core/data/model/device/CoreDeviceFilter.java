/*
 * A predicate that tests a device found in a map of variables against a named device filter.
 * Subclasses decide how to find the device in the map. setDeviceFilter stores the name and
 * resolves the filter through the service locator straight away, so the name must be set before
 * test is called.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.util.predicate.CorePredicate;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

public abstract class CoreDeviceFilter implements CorePredicate
{
    private String deviceFilter;

    /**
     * This is excluded from JSON. Only the name is serialized, and in this class only
     * setDeviceFilter assigns the resolved filter.
     */
    @JsonIgnore
    private DeviceFilter filter;

    public String getDeviceFilter()
    {
        return deviceFilter;
    }

    protected void setDeviceFilter(String deviceFilter)
    {
        this.deviceFilter = deviceFilter;
        this.filter = ServiceLocator.getDeviceFilterService().retrieveDeviceFilter(deviceFilter);
    }

    @Override
    public boolean test(Map<String, Object> variables)
    {
        DeviceObject device = getDevice(variables);
        // This returns false instead of failing when no device is found or when no filter has been
        // resolved. The second case includes a name that was never set.
        return device != null && filter != null && filter.getPredicate().test(device);
    }

    /**
     * Gets device from variables.
     */
    public abstract DeviceObject getDevice(Map<String, Object> variables);
}
