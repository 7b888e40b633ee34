/*
 * Consumes the jobService destination and hands each message body to the injected job service.
 * Camel's bean binding picks the method by the body, a JobRequest.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@JobServiceRoute
public class JobServiceRoutes extends StingrayRouteBuilder {

    @Inject
    private JobService jobService;

    @Override
    public void configure() throws Exception {
        from("sjms:jobService")
                .bean(jobService);
    }

}
