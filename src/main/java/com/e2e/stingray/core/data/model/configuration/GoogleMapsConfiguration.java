/*
 * Configuration named "googleMaps" holding a single client id string, stored and returned
 * unchanged with no validation or default.
 */
package com.e2e.stingray.core.data.model.configuration;

public class GoogleMapsConfiguration extends Configuration {
    private static final String NAME = "googleMaps";

    private String clientId;

    @Override
    public String getName() {
        return NAME;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
