/*
 * Wraps one device group name as a secured resource, so an access check can compare it against a
 * rule's set of allowed group names.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.core.data.model.authorization.SecureResource;

public class DeviceGroupResource implements SecureResource {
    private final String deviceGroup;

    public DeviceGroupResource(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    @Override
    public String toString() {
        // Meant for display only, and the value is printed without quotes, so a null group shows
        // as null.
        return "DeviceGroupResource{" +
                "deviceGroup=" + deviceGroup +
                '}';
    }
}
