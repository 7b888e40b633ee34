package com.e2e.stingray.core.service.discovery;

import com.e2e.stingray.core.data.model.discovery.DiscoveryResult;

import java.util.List;

/**
 * Interface for discovery operations
 * Stores results of device discovery processes.
 */
public interface DiscoveryService {

    /**
     * Add/update a discovery request result
     *
     * @param result The result to add/update
     */
    void addOrUpdateDiscoveryResult(DiscoveryResult result);

    /**
     * Get all stored discovery request results of given type
     *
     * @param type The type of discovery result to retrieve
     * @param <T>  The type of result
     * @return List of discovery results
     */
    <T extends DiscoveryResult> Iterable<T> retrieveDiscoveryResults(Class<T> type);

    /**
     * Get discovery request result of given type for given request ID
     *
     * @param requestId The request ID
     * @param type      The type of discovery result to retrieve
     * @param <T>       The type of result
     * @return Discovery result
     */
    <T extends DiscoveryResult> T retrieveDiscoveryResult(String requestId, Class<T> type);

    /**
     * Remove discovery request data for given request ID
     *
     * @param requestId The request ID
     */
    void removeDiscoveryResult(String requestId);

    /**
     * Remove discovered device for given request ID
     *
     * @param requestId The request ID
     * @param deviceId  Device's primary ID
     */
    void removeDiscoveredDevice(String requestId, String deviceId);

    /**
     * Remove discovered device from all stored request IDs
     *
     * @param deviceId Device's primary ID
     */
    void removeDiscoveredDevice(String deviceId);

    /**
     * Remove discovered devices from all stored request IDs
     *
     * @param deviceIds Device's primary IDs
     */
    void removeDiscoveredDevices(List<String> deviceIds);

}
