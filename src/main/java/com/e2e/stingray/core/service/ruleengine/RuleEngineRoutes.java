/*
 * Defines two message routes, one from the ruleEngine queue and one from the db topic, that both
 * hand each message to the injected rule engine bean; start starts both by route id.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@RuleEngineRoute
public class RuleEngineRoutes extends StingrayRouteBuilder {
    private static final String ROUTE_ID = "ruleEngine";

    @Inject
    private RuleEngine ruleEngine;

    @Override
    public void configure() throws Exception {
        from("sjms:ruleEngine")
            .routeId(ROUTE_ID)
            .bean(ruleEngine);
        
        from("sjms:topic:db?")
            .routeId(ROUTE_ID + ":db")
            .bean(ruleEngine);    
    }

    public void start() {
        super.start(ROUTE_ID, ROUTE_ID + ":db");
    }
}
