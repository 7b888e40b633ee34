/*
 * Declares time-window queries over device changes for all devices, for a set of devices or for
 * one device, plus removal of every change for one device.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceChange;

/**
 * The device change DAO interface.
 */
public interface DeviceChangeDao extends Dao<DeviceChange> {
    Iterable<DeviceChange> find(Timestamp from, Timestamp to);

    Iterable<DeviceChange> findByDevice(Timestamp from, Timestamp to, String... deviceId);

    Iterable<DeviceChange> findByDevice(String deviceId, Timestamp from, Timestamp to);

    void removeByDevice(String deviceId);
}
