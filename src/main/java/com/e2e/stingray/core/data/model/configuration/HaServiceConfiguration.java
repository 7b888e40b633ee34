/*
 * Configuration named "haService" exposing a check-state interval and lockTtl. No setters are
 * declared, so both stay null unless something outside this class writes the fields directly.
 */
package com.e2e.stingray.core.data.model.configuration;

public class HaServiceConfiguration extends Configuration {
    private static final String NAME = "haService";

    private Integer checkStateInterval;
    private Integer lockTtl;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getCheckStateInterval() {
        return checkStateInterval;
    }

    public Integer getLockTtl() {
        return lockTtl;
    }
}
