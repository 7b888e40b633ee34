/*
 * Configuration named "integration" holding a message broker URL as a plain string. Nothing here
 * parses or checks it.
 */
package com.e2e.stingray.core.data.model.configuration;

public class IntegrationConfiguration extends Configuration {
    private static final String NAME = "integration";

    private String messageBrokerUrl;

    @Override
    public String getName() {
        return NAME;
    }

    public String getMessageBrokerUrl() {
        return messageBrokerUrl;
    }

    public void setMessageBrokerUrl(String messageBrokerUrl) {
        this.messageBrokerUrl = messageBrokerUrl;
    }
}
