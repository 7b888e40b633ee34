/*
 * Contract for user configurations keyed by a configuration name and a user. They can be listed by
 * name and class, fetched for one user, and removed per user or per name and user.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.model.configuration.UserConfiguration;

public interface UserConfigurationService {
    void addConfiguration(UserConfiguration configuration);
    <T extends UserConfiguration> Iterable<T> retrieveConfigurations(String name, Class<T> type);
    <T extends UserConfiguration> T retrieveConfiguration(String name, String user, Class<T> type);
    void updateConfiguration(UserConfiguration configuration);
    void removeConfiguration(String user);
    void removeConfiguration(String name, String user);
}
