/*
 * Client-side BlackoutService that does no work itself: each call wraps its arguments in a
 * BlackoutRequest and sends it to direct:blackoutService. BlackoutServiceRoutes forwards it to the
 * sjms blackoutService queue, where CoreBlackoutServiceRoutes passes it to BlackoutServiceImpl.
 */
package com.e2e.stingray.core.service.blackout;

import com.e2e.stingray.core.data.model.blackout.BlackoutRequest;
import com.e2e.stingray.core.data.model.blackout.BlackoutType;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

@ApplicationScoped
public class BlackoutServiceProxy implements BlackoutService {

	@Inject
	@BlackoutServiceRoute
	private BlackoutServiceRoutes blackoutServiceRoutes;
	@EndpointInject(uri = "direct:blackoutService")
	private ProducerTemplate producer;

	@PostConstruct
	private void init() {
		// The routes are started after injection, so the direct endpoint has a consumer before any
		// call sends to it.
		blackoutServiceRoutes.start();
	}

	@Override
	public void blackout(String deviceId, BlackoutType blackoutType) {
		// A single device is still sent as a BlackoutRequest, so the receiving side handles both
		// overloads through one entry point.
		producer.sendBody(new BlackoutRequest(blackoutType, deviceId));
	}

	@Override
	public void blackout(BlackoutType blackoutType, String... deviceIds) {
		producer.sendBody(new BlackoutRequest(blackoutType, deviceIds));
	}

}
