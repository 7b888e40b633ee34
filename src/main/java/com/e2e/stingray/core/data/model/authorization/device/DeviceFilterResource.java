/*
 * Wraps one device filter name as a secured resource, so an access check can compare it against a
 * rule's set of allowed filter names.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.core.data.model.authorization.SecureResource;

public class DeviceFilterResource implements SecureResource {
    private final String deviceFilter;

    public DeviceFilterResource(String deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }

    @Override
    public String toString() {
        // Meant for display only, and the value is printed without quotes, so a null filter shows
        // as null.
        return "DeviceFilterResource{" +
                "deviceFilter=" + deviceFilter +
                '}';
    }
}
