/*
 * Defines three routes that forward messages from in-memory direct endpoints to JMS destinations
 * through the sjms component, and starts them under fixed ids.
 */
package com.e2e.stingray.core.integration;

@StingrayRoute
public class StingrayRoutes extends StingrayRouteBuilder {

    private static final String ROUTE_ID = "stingray";

    @Override
    public void configure() throws Exception {

        // "topic:db" publishes to a topic; the other two routes send to queues.
        from("direct:dbEventService").routeId(ROUTE_ID + ":dbEvent")
                .to("sjms:topic:db");

        from("direct:ruleEngine").routeId(ROUTE_ID + ":ruleEngine")
                .to("sjms:ruleEngine");

        // Messages on serviceStatus carry a time-to-live of 10000 ms.
        from("direct:serviceStatus").routeId(ROUTE_ID + ":serviceStatus")
                .to("sjms:serviceStatus?ttl=10000");

    }

    /**
     * These ids repeat the routeId calls above, so stop can find each route.
     */
    public void start() {
        start(ROUTE_ID + ":dbEvent", ROUTE_ID + ":ruleEngine", ROUTE_ID + ":serviceStatus");
    }

}
