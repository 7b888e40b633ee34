/*
 * Application-scoped configuration service that delegates to the configuration DAO, which keys
 * stored records by the configuration's name. When only a class is given, the service builds a
 * throwaway instance through the no-argument constructor to learn that name.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.dao.configuration.ConfigurationDao;
import com.e2e.stingray.core.data.model.configuration.Configuration;
import com.e2e.stingray.core.service.ServiceException;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ConfigurationServiceImpl implements ConfigurationService {
    @Inject
    private ConfigurationDao configurationDao;

    public void addConfiguration(Configuration configuration) {
        configurationDao.insert(configuration);
    }

    public <T extends Configuration> T retrieveConfiguration(Class<T> configuration) {
        return configurationDao.find(configuration);
    }

    public void updateConfiguration(Configuration configuration) {
        configurationDao.update(configuration.getName(), configuration);
    }

    public void clearConfiguration(Class<? extends Configuration> configuration, String... fields) {
        try {
            // Requires an accessible no-argument constructor. Any reflection failure or DAO error
            // is wrapped in a ServiceException that names the type, and the listed fields are
            // passed to the DAO's unset for that record.
            configurationDao.unset(configuration.getDeclaredConstructor().newInstance().getName(), fields);
        }
        catch (Exception e) {
            throw new ServiceException("Could not clear configuration data for type: " + configuration.getCanonicalName(), e);
        }
    }

    public void removeConfiguration(Class<? extends Configuration> configuration) {
        try {
            // Finds the name the same way as clearConfiguration, then removes the whole record.
            configurationDao.remove(configuration.getDeclaredConstructor().newInstance().getName());
        }
        catch (Exception e) {
            throw new ServiceException("Could not remove configuration data for type: " + configuration.getCanonicalName(), e);
        }
    }
}
