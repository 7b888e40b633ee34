/*
 * Contract for per-device configurations identified by device id and configuration class. All
 * configurations of one class can be listed, and removal works either by device id alone or by
 * device id and class.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.model.configuration.DeviceConfiguration;

public interface DeviceConfigurationService {
    void addConfiguration(DeviceConfiguration configuration);
    <T extends DeviceConfiguration> Iterable<T> retrieveConfigurations(Class<T> type);
    <T extends DeviceConfiguration> T retrieveConfiguration(String deviceId, Class<T> type);
    void updateConfiguration(DeviceConfiguration configuration);
    void removeConfiguration(String deviceId);
    void removeConfiguration(String deviceId, Class<? extends DeviceConfiguration> type);
}
