package com.e2e.stingray.core.service.blackout;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

import javax.inject.Inject;

/**
 * Consumer side of blackout messaging: the sjms blackoutService queue and the db topic each feed
 * the qualified BlackoutServiceImpl bean as a separate route.
 */
@BlackoutServiceRoute
public class CoreBlackoutServiceRoutes extends StingrayRouteBuilder {

	private static final String ROUTE_ID = "blackoutService";

	@Inject
	@CoreBlackoutService
	private BlackoutService blackoutService;

	@Override
	public void configure() throws Exception {

		from("sjms:blackoutService").routeId(ROUTE_ID).bean(blackoutService);

		from("sjms:topic:db?").routeId(ROUTE_ID + ":db").bean(blackoutService);
	}

	public void start() {
		// Starts only these two routes, by their ids.
		start(ROUTE_ID, ROUTE_ID + ":db");
	}

}
