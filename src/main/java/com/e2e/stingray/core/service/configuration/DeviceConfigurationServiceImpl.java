/*
 * Application-scoped device configuration service in which every method forwards unchanged to the
 * device configuration DAO; lookups and removals are keyed by device id and configuration class.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.dao.configuration.DeviceConfigurationDao;
import com.e2e.stingray.core.data.model.configuration.DeviceConfiguration;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class DeviceConfigurationServiceImpl implements DeviceConfigurationService {
    @Inject
    private DeviceConfigurationDao deviceConfigurationDao;

    public void addConfiguration(DeviceConfiguration configuration) {
        deviceConfigurationDao.insert(configuration);
    }

    public <T extends DeviceConfiguration> Iterable<T> retrieveConfigurations(Class<T> type) {
        return deviceConfigurationDao.find(type);
    }

    public <T extends DeviceConfiguration> T retrieveConfiguration(String deviceId, Class<T> type) {
        return deviceConfigurationDao.find(deviceId, type);
    }

    public void updateConfiguration(DeviceConfiguration configuration) {
        // Unlike the other configuration services, update passes the whole object and leaves the
        // DAO to derive the key.
        deviceConfigurationDao.update(configuration);
    }

    public void removeConfiguration(String deviceId) {
        // Removal by device id alone passes no class, so what gets deleted is decided by the DAO.
        deviceConfigurationDao.remove(deviceId);
    }

    public void removeConfiguration(String deviceId, Class<? extends DeviceConfiguration> type) {
        deviceConfigurationDao.remove(deviceId, type);
    }
}
