/*
 * Event tied to one device: it adds a fixed device id alongside the event name that subclasses
 * supply.
 */
package com.e2e.stingray.core.data.model.event.device;

import com.e2e.stingray.core.data.model.event.Event;

public abstract class DeviceEvent extends Event {
    private final String deviceId;

    public DeviceEvent(String name, String deviceId) {
        super(name);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
