/*
 * Sets up the injected Camel context and registers a JMS component named "sjms" once the container
 * has finished injecting fields. That component is backed by the qualified connection factory. On
 * destruction it drains the component's connection pool. init applies the context settings before
 * the JMS setup, and shutdown uses both fields that initJms assigns.
 */
package com.e2e.stingray.core.integration;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.jms.ConnectionFactory;

import org.apache.camel.CamelContext;
import org.apache.camel.component.sjms.SjmsComponent;
import org.apache.camel.component.sjms.jms.ConnectionFactoryResource;
import org.apache.camel.component.sjms.jms.DefaultJmsKeyFormatStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCamelBootStrap {

    private static final Logger logger = LoggerFactory.getLogger(AbstractCamelBootStrap.class);

    @Inject
    private CamelContext camelContext;

    @Inject
    @DefaultJmsConnectionFactory
    private ConnectionFactory connectionFactory;

    private SjmsComponent sjms;

    private ConnectionFactoryResource connectionResource;

    @PostConstruct
    public void init() {

        logger.info("creating camel context");

        // Any failure, including an Error, is wrapped in IntegrationException, so the bean's
        // construction fails instead of leaving a half-configured context in use.
        try {

            initCamelContext();
            initJms();

        } catch (final Throwable t) {
            throw new IntegrationException("Could not initialize camel context", t);
        }

        logger.info("camel context created");

    }

    private void initCamelContext() {

        // The default thread pool queue is capped at 10000 tasks, and routes start together with
        // the context. If shutdown runs past the 15-unit timeout of the shutdown strategy, the
        // remaining work is forced to stop rather than waited for.
        camelContext.getExecutorServiceManager().getDefaultThreadPoolProfile().setMaxQueueSize(10000);
        camelContext.setAutoStartup(true);
        camelContext.getShutdownStrategy().setTimeout(15);
        camelContext.getShutdownStrategy().setShutdownNowOnTimeout(true);

    }

    private void initJms() {

        sjms = new SjmsComponent();

        connectionResource = new ConnectionFactoryResource();
        connectionResource.setConnectionFactory(connectionFactory);

        sjms.setConnectionResource(connectionResource);
        sjms.setJmsKeyFormatStrategy(new DefaultJmsKeyFormatStrategy());

        // Endpoint URIs with the "sjms:" prefix, such as those in StingrayRoutes, resolve to this
        // component.
        camelContext.addComponent("sjms", sjms);

    }

    @PreDestroy
    private void shutdown() {

        // Exceptions are only logged at debug level and not rethrown. This includes the one raised
        // when initJms never ran and the fields are still null.
        try {

            logger.info("shutdown camel context...");
            connectionResource.drainPool();

            sjms.shutdown();

        } catch (final Exception e) {
            logger.debug("Error shutting down camel context", e);
        }

    }

}
