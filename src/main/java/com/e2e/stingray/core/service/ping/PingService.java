package com.e2e.stingray.core.service.ping;

/**
 * Ping service
 * 
 *
 */
public interface PingService {

	/**
	 * Compile-time constant: code using it inlines the value, so changing it requires recompiling
	 * those callers.
	 */
	public static final String NAME = "ping";
	
	/**
	 * Ping host
	 * 
	 * @param pingRequest
	 * @return response
	 */
	PingReply ping(PingRequest pingRequest);
	
}
