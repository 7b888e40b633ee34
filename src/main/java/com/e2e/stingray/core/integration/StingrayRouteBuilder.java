/*
 * Base for route builders that add their own routes to the injected Camel context and record the
 * route ids so that stop can halt those routes later.
 */
package com.e2e.stingray.core.integration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.RouteBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StingrayRouteBuilder extends RouteBuilder {

    private static final Logger logger = LoggerFactory.getLogger(StingrayRouteBuilder.class);

    private Set<String> routes;

    @Inject
    private CamelContext camelContext;

    /**
     * The ids are recorded only after addRoutes succeeds. They must equal the routeId values set
     * in configure, since stop passes each one to the context unchanged.
     */
    public void start(final String... routes) {

        try {

            camelContext.addRoutes(this);
            this.routes = new HashSet<>(Arrays.asList(routes));

        } catch (final Exception e) {
            throw new RuntimeException("Could not start routes: " + Arrays.toString(routes), e);
        }

    }

    /**
     * Calling this before a successful start finds routes null and throws NullPointerException. If
     * one route fails to stop, the error is logged and the remaining routes are still stopped.
     */
    public void stop() {
        routes.forEach(this::stopRoute);
    }

    private void stopRoute(final String r) {

        try {
            camelContext.stopRoute(r);
        } catch (final Exception e) {
            logger.info("error stopping route {}", r, e);
        }

    }

}
