/*
 * Camel route builder, chosen by its qualifier, that subscribes to the db topic and passes each
 * message to the injected DeviceGroupService bean.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@DeviceGroupServiceRoute
public class DeviceGroupServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private DeviceGroupService deviceGroupService;

    @Override
    public void configure() throws Exception {
        from("sjms:topic:db?") // database events
                .bean(deviceGroupService);
    }
}
