/*
 * Camel route that forwards each message sent to the direct endpoint onto the sjms queue
 * mongoMonitoringService.
 */
package com.e2e.stingray.core.service.mongo;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

@MongoMonitoringServiceRoute
public class MongoMonitoringServiceRoutes extends StingrayRouteBuilder {

	@Override
	public void configure() throws Exception {
		from("direct:mongoMonitoringService").to("sjms:mongoMonitoringService");
	}
}
