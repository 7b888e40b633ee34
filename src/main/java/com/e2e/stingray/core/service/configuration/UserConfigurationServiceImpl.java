/*
 * Application-scoped user configuration service that forwards every call to the user configuration
 * DAO without extra checks.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.dao.configuration.UserConfigurationDao;
import com.e2e.stingray.core.data.model.configuration.UserConfiguration;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class UserConfigurationServiceImpl implements UserConfigurationService {
    @Inject
    private UserConfigurationDao userConfigurationDao;

    public void addConfiguration(UserConfiguration configuration) {
        userConfigurationDao.insert(configuration);
    }

    public <T extends UserConfiguration> Iterable<T> retrieveConfigurations(String name, Class<T> type) {
        return userConfigurationDao.find(name, type);
    }

    public <T extends UserConfiguration> T retrieveConfiguration(String name, String user, Class<T> type) {
        return userConfigurationDao.find(name, user, type);
    }

    public void updateConfiguration(UserConfiguration configuration) {
        // Updates are keyed by the configuration's id rather than by name and user, so the object
        // passed must carry its id; a null configuration throws NullPointerException.
        userConfigurationDao.update(configuration.getId(), configuration);
    }

    public void removeConfiguration(String user) {
        // The one-argument remove takes a user, while the two-argument one takes the name and then
        // the user; swapping the arguments still compiles but targets a different record.
        userConfigurationDao.remove(user);
    }

    public void removeConfiguration(String name, String user) {
        userConfigurationDao.remove(name, user);
    }
}
