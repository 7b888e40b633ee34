/*
 * Camel route builder sending every message from the db topic to the derived data service bean;
 * DerivedDataServiceImpl starts it.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@DerivedDataServiceRoute
public class DerivedDataServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private DerivedDataService derivedDataService;

    @Override
    public void configure() throws Exception {

        from("sjms:topic:db?")
                .bean(derivedDataService);
    }
}
