/*
 * Turns a ping request into a reply by passing its address and timeout to the injected native
 * pinger and sorting the integer result. A positive result is a reachable host with that response
 * time. Zero is an unreachable host with status OK. A negative result maps to an error status.
 */
package com.e2e.stingray.core.service.ping;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ping service
 * 
 *
 */
@ApplicationScoped
public class PingServiceImpl implements PingService {

	private static final Logger logger = LoggerFactory.getLogger(PingServiceImpl.class);	

	@Inject
	private HostPinger hostPinger;

	@Override
	public PingReply ping(PingRequest pingRequest) {
		logger.debug("ping " + pingRequest.getIpAddress());

		PingReply pingReply = null;
		int result = hostPinger.pingIp(pingRequest.getIpAddress(), pingRequest.getTimeout());

		// > 0 -> response time in ms
		// 0 -> host unreachable
		// < 0 -> ping failed
		if (result > 0) {
			pingReply = new PingReply(pingRequest.getIpAddress(), true, result, PingStatus.OK);
		} else if (result == 0) {
			// An unreachable host reports the request timeout as its response time, so a timeout
			// of 1000 gives responseTime 1000.
			pingReply = new PingReply(pingRequest.getIpAddress(), false, pingRequest.getTimeout(), PingStatus.OK);
		} else {
			pingReply = new PingReply(pingRequest.getIpAddress(), false, 0, PingStatus.getStatusForErrorCode(result));
		}

		logger.debug(pingReply.toString());

		return pingReply;
	}
}
