/*
 * Contract for storing configuration objects, one per configuration class; each can be looked up
 * by class, cleared field by field or removed whole.
 */
package com.e2e.stingray.core.service.configuration;

import com.e2e.stingray.core.data.model.configuration.Configuration;

public interface ConfigurationService {
    void addConfiguration(Configuration configuration);
    <T extends Configuration> T retrieveConfiguration(Class<T> configuration);
    void updateConfiguration(Configuration configuration);
    void clearConfiguration(Class<? extends Configuration> configuration, String... fields);
    void removeConfiguration(Class<? extends Configuration> configuration);
}
