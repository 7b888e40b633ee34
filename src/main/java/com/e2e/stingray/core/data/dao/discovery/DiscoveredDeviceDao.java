/*
 * Declares reads and deletes of discovered devices by discovery request, by request and device
 * together, and by one or many device ids.
 */
package com.e2e.stingray.core.data.dao.discovery;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.discovery.DiscoveredDevice;

import java.util.List;

/**
 * DAO interface.
 */
public interface DiscoveredDeviceDao extends Dao<DiscoveredDevice> {

    Iterable<DiscoveredDevice> findByRequest(String requestId);

    DiscoveredDevice findByRequest(String requestId, String deviceId);

    void removeByRequest(String requestId);

    void removeByRequest(String requestId, String deviceId);

    void removeByDevice(String deviceId);

    void removeByDevice(List<String> deviceIds);

}
