/*
 * Sending side of the report service. Anything sent to direct:reportService is marshalled to JSON
 * and sent as a JMS request to the reportService queue, which CoreReportServiceRoutes consumes,
 * and the reply is returned to the caller.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.util.JacksonDataFormatFactory;
import com.e2e.stingray.core.integration.StingrayRouteBuilder;
import com.e2e.stingray.core.service.service.ServiceService;

import javax.inject.Inject;

import org.apache.camel.component.jackson.JacksonDataFormat;

@ReportServiceRoute
public class ReportServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private ServiceService serviceService;

    @Override
    public void configure() throws Exception {
        JacksonDataFormat jdf = JacksonDataFormatFactory.getJacksonDataFormat();
        // The reply queue name ends with the installed service's id, so each installation has its
        // own reply queue. Messages live 10000 ms, and the wait for a reply times out after 30000
        // ms.
        from("direct:reportService").marshal(jdf).to("sjms:reportService?exchangePattern=InOut&ttl=10000&responseTimeOut=30000&namedReplyTo=reportServiceReply-" +
                                                     serviceService.getInstalledService().getId());
    }
}
