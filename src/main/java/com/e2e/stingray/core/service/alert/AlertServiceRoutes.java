/*
 * Camel route builder for the alert service: messages sent to direct:alertService go unchanged to
 * the JMS topic deviceCache through the sjms component.
 */
package com.e2e.stingray.core.service.alert;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

@AlertServiceRoute
public class AlertServiceRoutes extends StingrayRouteBuilder {
    private static final String ROUTE_ID = "alertService";
    
    @Override
    public void configure() throws Exception {
        from("direct:" + ROUTE_ID).routeId(ROUTE_ID)
                .to("sjms:topic:deviceCache");
    }

    /**
     * Starts the route by its id; AlertServiceImpl.startService calls this.
     */
    public void start() {
        start(ROUTE_ID);
    }
}
