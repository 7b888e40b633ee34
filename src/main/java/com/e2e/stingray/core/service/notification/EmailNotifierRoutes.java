/*
 * Routes each message from direct:emailNotifier into the EmailNotifier bean, letting Camel's bean
 * binding choose which of its methods receives it.
 */
package com.e2e.stingray.core.service.notification;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

@EmailNotifierRoute
public class EmailNotifierRoutes extends StingrayRouteBuilder {

    @Inject
    private EmailNotifier emailNotifier;

    @Override
    public void configure() throws Exception {
        from("direct:emailNotifier").bean(emailNotifier);
    }

}
