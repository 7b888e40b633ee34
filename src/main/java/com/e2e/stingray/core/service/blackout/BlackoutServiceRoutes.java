package com.e2e.stingray.core.service.blackout;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

/**
 * Forwards each message sent to direct:blackoutService onto the sjms blackoutService queue with a
 * JMS time-to-live of 10000 milliseconds.
 */
@BlackoutServiceRoute
public class BlackoutServiceRoutes extends StingrayRouteBuilder {

	@Override
	public void configure() throws Exception {
		from("direct:blackoutService").to("sjms:blackoutService?ttl=10000");
	}

}
