package com.e2e.stingray.core.data.model.device;

import java.util.List;

/**
 * A source of the DeviceData definitions that devices may carry.
 */
public interface DeviceDataProvider {

    /**
     * Gets the list of Data that can be used with Devices.
     */
    List<DeviceData> getData();
}
