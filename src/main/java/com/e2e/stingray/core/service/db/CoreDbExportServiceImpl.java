/*
 * Starts a database export by sending a StartDbExport request over a Camel route and turning the
 * reply into a result. The route builder is started once after injection. Each call then blocks on
 * a request-reply exchange through the direct endpoint. A reply carrying a message is raised as an
 * ExtDbException; otherwise the reply's started flag is returned.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

@ApplicationScoped
public class CoreDbExportServiceImpl implements CoreDbExportService {

    @Inject
    @CoreDbExportServiceRoute
    private CoreDbExportServiceRoutes dbExportServiceRoutes;

    @EndpointInject(uri = "direct:dbExportService")
    private ProducerTemplate producer;

    @PostConstruct
    private void init() {
        // Started before any request so the direct:dbExportService route this producer sends to is
        // already defined.
        dbExportServiceRoutes.start();
    }

    @Override
    public boolean startDbExport(DbExportConfiguration configuration) {

        // requestBody waits for the reply; the route allows up to 30000 ms for it.
        Object reply = producer.requestBody(new StartDbExport(configuration));
        // Any other reply, including null, counts as not started.
        if (!(reply instanceof StartDbExportReply)) {
            return false;
        }

        StartDbExportReply dbReply = (StartDbExportReply) reply;
        // A non-null message is treated as a failure, even if the started flag is also set.
        if (dbReply.getMessage() != null) {
            throw new ExtDbException(dbReply.getMessage());
        }

        return dbReply.isStarted();
    }
}
