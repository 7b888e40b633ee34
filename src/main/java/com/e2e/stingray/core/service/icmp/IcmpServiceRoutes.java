/*
 * Camel route that forwards every message from direct:icmpService to the icmpService destination
 * through the sjms component.
 */
package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

@IcmpServiceRoute
public class IcmpServiceRoutes extends StingrayRouteBuilder {

    @Override
    public void configure() throws Exception {
        from("direct:icmpService")
                .to("sjms:icmpService");
    }

}
