/*
 * Defines the Camel route for DB export requests: bodies sent to the direct endpoint are forwarded
 * request-reply to a JMS queue through sjms.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;
import com.e2e.stingray.core.service.service.ServiceService;

import javax.inject.Inject;

@CoreDbExportServiceRoute
public class CoreDbExportServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private ServiceService serviceService;

    public void configure() throws Exception {

        // ttl and responseTimeOut are in milliseconds; the reply queue name ends with this
        // installation's service id.
        from("direct:dbExportService")
            .to("sjms:dbExportService?exchangePattern=InOut&ttl=10000&responseTimeOut=30000&namedReplyTo=dbExportServiceReply-" + serviceService.getInstalledService().getId());
    }
}
