/*
 * Immutable holder that lets a device be passed where a SecureResource is expected. It only
 * exposes the wrapped device, for a filter to inspect.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.core.data.model.authorization.SecureResource;
import com.e2e.stingray.core.data.model.device.DeviceObject;

/**
 * Wraps a device as a secured resource. DeviceResourceFilter grants it when the device passes a
 * filter of the rule, directly or through a group's filter.
 */
public class DeviceResource implements SecureResource {
    /**
     * Set once by the constructor; null is not rejected.
     */
    private final DeviceObject device;

    public DeviceResource(DeviceObject device) {
        this.device = device;
    }

    public DeviceObject getDevice() {
        return device;
    }
}
