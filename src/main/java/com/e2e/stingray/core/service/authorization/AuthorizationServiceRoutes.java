/*
 * Camel route listening on the "db" JMS topic that hands each message to the authorization service
 * bean, which reloads its rules on matching events.
 */
package com.e2e.stingray.core.service.authorization;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@AuthorizationServiceRoute
public class AuthorizationServiceRoutes extends StingrayRouteBuilder {

    @Inject private AuthorizationService authorizationService;

    @Override
    public void configure() throws Exception {
        from("sjms:topic:db?")
                .bean(authorizationService);
    }
}
