package com.e2e.stingray.core.data.model.device;

/**
 * Classifies what a DeviceData value represents. DeviceData keeps exactly one of these, or null if
 * JSON omits it.
 */
public enum ValueType {
    /**
     * Represents state of a device. Examples include: active; inactive; firmware
     * version; battery level; etc.
     */
    PROPERTY,
    /**
     * Values used for quantitative measurements that are controlled by the device.
     * Examples include: battery level, GPS, rssi, etc.
     */
    METRIC,
    /**
     * Observations record qualitative events, sensor values, or image uploads.
     * These values are not controlled by the device. Examples include: temperature,
     * humidity, soil moisture, etc.
     */
    OBSERVATION
}
