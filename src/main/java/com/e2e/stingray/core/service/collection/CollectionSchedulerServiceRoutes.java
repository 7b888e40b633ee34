/*
 * Camel route builder that consumes messages from the sjms topic endpoint "db" and passes each one
 * to the injected collection scheduler service bean.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@CollectionSchedulerServiceRoute
public class CollectionSchedulerServiceRoutes extends StingrayRouteBuilder {
    @Inject private CollectionSchedulerService collectionSchedulerService;

    @Override
    public void configure() throws Exception {
        from("sjms:topic:db?")
                .bean(collectionSchedulerService);
    }
}
