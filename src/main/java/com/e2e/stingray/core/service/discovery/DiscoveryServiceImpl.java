/*
 * Stores each discovery result through resultDao under its request ID, and stores each device it
 * lists as a separate DiscoveredDevice entry in deviceDao tagged with that same request ID.
 * Retrieval reverses this by loading a result and attaching the devices currently held under its
 * request ID, so devices removed on their own no longer appear in later reads. Removals can target
 * a whole request, one device within a request, or devices across all requests.
 */
package com.e2e.stingray.core.service.discovery;

import com.e2e.stingray.core.data.dao.discovery.DiscoveredDeviceDao;
import com.e2e.stingray.core.data.dao.discovery.DiscoveryResultDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.discovery.DiscoveredDevice;
import com.e2e.stingray.core.data.model.discovery.DiscoveryResult;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Implementation of discovery operations
 * Stores results of device discovery processes.
 */
@ApplicationScoped
public class DiscoveryServiceImpl implements DiscoveryService {

    @Inject
    private DiscoveryResultDao resultDao;

    @Inject
    private DiscoveredDeviceDao deviceDao;

    @Override
    public void addOrUpdateDiscoveryResult(DiscoveryResult result) {
        // One timestamp is taken so the result's timestamp and each device's discovery time are
        // equal.
        LocalDateTime now = LocalDateTime.now();

        result.setTimestamp(new Timestamp(now));
        // Upsert keyed by request ID, so adding a result for an existing request replaces the
        // stored result for it.
        resultDao.upsert(result.getRequestId(), result);

        // With a null device list only the result is written, and device entries already stored
        // for the request stay as they are.
        if (result.getDevices() != null) {
            result.getDevices().forEach(d -> {
                // Removing before inserting keeps a device re-reported under the same request from
                // being stored twice.
                deviceDao.removeByRequest(result.getRequestId(), d.getId());
                d.setData(CoreDeviceData.DISCOVERY_TIME, now);
                deviceDao.insert(new DiscoveredDevice(result.getRequestId(), d));
            });
        }
    }

    @Override
    public <T extends DiscoveryResult> Iterable<T> retrieveDiscoveryResults(Class<T> type) {
        Iterable<T> results = resultDao.findByType(type);
        List<T> discoveryResults = new ArrayList<>();

        results.forEach(r -> {
            // The device list comes from deviceDao, not from the stored result, so it reflects any
            // devices removed since the result was added.
            r.setDevices(retrieveDevices(r.getRequestId()));
            discoveryResults.add(r);
        });

        return discoveryResults;
    }

    @Override
    public <T extends DiscoveryResult> T retrieveDiscoveryResult(String requestId, Class<T> type) {
        // Devices are loaded even when no result exists, in which case null is returned and the
        // list is discarded.
        List<Device> devices = retrieveDevices(requestId);

        T result = resultDao.findByRequest(requestId, type);
        if (result != null) {
            result.setDevices(devices);
        }

        return result;
    }

    @Override
    public void removeDiscoveryResult(String requestId) {
        // Clears the result and every device entry stored under the request.
        resultDao.remove(requestId);
        deviceDao.removeByRequest(requestId);
    }

    @Override
    public void removeDiscoveredDevice(String requestId, String deviceId) {
        deviceDao.removeByRequest(requestId, deviceId);
    }

    @Override
    public void removeDiscoveredDevice(String deviceId) {
        deviceDao.removeByDevice(deviceId);
    }

    @Override
    public void removeDiscoveredDevices(List<String> deviceIds) {
        deviceDao.removeByDevice(deviceIds);
    }

    private List<Device> retrieveDevices(String requestId) {
        // Unwraps each DiscoveredDevice to its Device, giving an empty list when nothing is stored
        // for the request.
        return StreamSupport.stream(deviceDao.findByRequest(requestId).spliterator(), false)
                .map(DiscoveredDevice::getDevice)
                .collect(Collectors.toList());
    }

}
