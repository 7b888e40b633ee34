/*
 * Camel route builder that consumes messages from the sjms topic endpoint "db" and passes each one
 * to the licensed component service bean.
 */
package com.e2e.stingray.core.service.component;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@LicensedComponentServiceRoute
public class LicensedComponentServiceRoutes extends StingrayRouteBuilder {
    @Inject private LicensedComponentService licensedComponentService;

    @Override
    public void configure() throws Exception {
        from("sjms:topic:db?")
                .bean(licensedComponentService);
    }
}
