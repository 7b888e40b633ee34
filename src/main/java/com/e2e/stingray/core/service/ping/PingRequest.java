package com.e2e.stingray.core.service.ping;

import com.e2e.stingray.core.integration.Message;

/**
 * Request message to ping device
 * 
 *
 */
public class PingRequest implements Message {

	/**
	 * Immutable; timeout goes unchanged to the native ping and is reported as the response time
	 * when the host does not answer.
	 */
	private final String ipAddress;
	private final int timeout;
	
	/**
	 * Constructor
	 * 
	 * @param ipAddress
	 * @param timeout timeout
	 */
	public PingRequest(String ipAddress, int timeout) {
		this.ipAddress = ipAddress;
		this.timeout = timeout;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getTimeout() {
		return timeout;
	}
}
