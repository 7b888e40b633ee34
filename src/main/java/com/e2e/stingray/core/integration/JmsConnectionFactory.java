/*
 * Produces one application-scoped ActiveMQ ConnectionFactory, tagged with the
 * DefaultJmsConnectionFactory qualifier. Its broker URL comes from the IntegrationConfiguration
 * that ConfigurationService returns.
 */
package com.e2e.stingray.core.integration;

import com.e2e.stingray.core.data.model.configuration.IntegrationConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import java.util.Arrays;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

public class JmsConnectionFactory {

    @Produces
    @ApplicationScoped
    @DefaultJmsConnectionFactory
    public ConnectionFactory connectionFactory(final ConfigurationService configurationService) {

        final IntegrationConfiguration integrationConfiguration =
                configurationService.retrieveConfiguration(IntegrationConfiguration.class);

        final ActiveMQConnectionFactory factory =
                new ActiveMQConnectionFactory(integrationConfiguration.getMessageBrokerUrl());

        // Object messages are deserialized only for classes under these package prefixes. A
        // Message payload outside "java" or "com.e2e" would be refused on receipt.
        factory.setTrustedPackages(Arrays.asList("java", "com.e2e"));

    return factory;

    }

}
