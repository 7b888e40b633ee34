/*
 * Receiving side of the report service, built as Camel routes. Requests on the reportService JMS
 * queue are read as request-reply: the JSON body is unmarshalled, passed to CoreReportService, and
 * the result is marshalled back as the reply. Messages from the db topic go to the same bean
 * without conversion. start() passes both route ids to the base class.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.util.JacksonDataFormatFactory;
import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

import org.apache.camel.component.jackson.JacksonDataFormat;

@ReportServiceRoute
public class CoreReportServiceRoutes extends StingrayRouteBuilder {

    private static final String ROUTE_ID = "reportService";

    @Inject
    private CoreReportService reportService;

    @Override
    public void configure() throws Exception {
        JacksonDataFormat jdf = JacksonDataFormatFactory.getJacksonDataFormat();
        // InOut makes the marshalled bean result the reply returned to whoever sent the request.
        from("sjms:" + ROUTE_ID + "?exchangePattern=InOut").routeId(ROUTE_ID).unmarshal(jdf).bean(reportService).marshal(jdf);
        from("sjms:topic:db?").routeId(ROUTE_ID + ":db").bean(reportService);
    }

    public void start() {
        // These ids must match the routeId values set in configure.
        super.start(ROUTE_ID, ROUTE_ID + ":db");
    }
}
