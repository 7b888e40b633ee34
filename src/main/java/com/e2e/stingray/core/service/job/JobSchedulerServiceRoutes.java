/*
 * Camel route, with route id jobScheduler, that forwards messages from direct:jobService to the
 * jobService destination with a time to live of 10000 milliseconds.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

@JobServiceRoute
public class JobSchedulerServiceRoutes extends StingrayRouteBuilder {

    private static final String ROUTE_ID = "jobScheduler";

    @Override
    public void configure() throws Exception {
        from("direct:jobService")
                .routeId(ROUTE_ID)
                .to("sjms:jobService?ttl=10000");
    }

    public void start() {
        start(ROUTE_ID);
    }
}
