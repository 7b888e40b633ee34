/*
 * Camel route builder, chosen by its qualifier, that subscribes to the db topic and passes each
 * message to the injected DeviceDataService bean.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@DeviceDataServiceRoute
public class DeviceDataServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private DeviceDataService deviceDataService;

    @Override
    public void configure() throws Exception {
        from("sjms:topic:db?") // database events
                .bean(deviceDataService);
    }
}
