/*
 * Camel routes feeding the monitoring service: the serviceStatus queue and the db topic both
 * deliver to the same bean, and Camel's bean binding picks onServiceStatus or onDbEvent by message
 * type.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@ServiceMonitoringServiceRoute
public class ServiceMonitoringServiceRoutes extends StingrayRouteBuilder {

    private static final String ROUTE_ID = "serviceMonitoring";

    @Inject
    private ServiceMonitoringService serviceMonitoringService;

    @Override
    public void configure() throws Exception {

        from("sjms:serviceStatus?synchronous=false")
            .routeId(ROUTE_ID)
            .bean(serviceMonitoringService);

        from("sjms:topic:db?")
            .routeId(ROUTE_ID + ":db")
            .bean(serviceMonitoringService);
    }

    /**
     * Starts both routes by their ids; the monitoring service calls this last in startService.
     */
    public void start() {
        start(ROUTE_ID, ROUTE_ID + ":db");
    }
}
