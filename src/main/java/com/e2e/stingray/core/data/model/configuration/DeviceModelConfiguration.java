/*
 * Configuration named "deviceModel" that maps a model key to a list of strings.
 */
package com.e2e.stingray.core.data.model.configuration;

import java.util.List;
import java.util.Map;

public class DeviceModelConfiguration extends Configuration {
    private static final String NAME = "deviceModel";

    private Map<String, List<String>> models;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns null for an unknown key, and throws NullPointerException if models was never
     * populated, since no setter exists.
     */
    public List<String> getModels(String model) {
        return models.get(model);
    }
}
