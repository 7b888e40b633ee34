/*
 * Camel route forwarding each request sent to direct:netconfService onto the sjms queue
 * netconfService.
 */
package com.e2e.stingray.core.service.netconf;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

@NetconfServiceRoute
public class NetconfServiceRoutes extends StingrayRouteBuilder {

    @Override
    public void configure() throws Exception {
        from("direct:netconfService").to("sjms:netconfService");
    }

}
