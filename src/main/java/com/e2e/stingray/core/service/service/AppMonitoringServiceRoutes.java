/*
 * Camel route builder that passes each message from the db topic endpoint to the injected
 * AppMonitoringService bean; AppMonitoringServiceImpl starts it.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@AppMonitoringServiceRoute
public class AppMonitoringServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private AppMonitoringService appMonitoringService;

    @Override
    public void configure() throws Exception {

        from("sjms:topic:db?")
                .bean(appMonitoringService);
    }
}
