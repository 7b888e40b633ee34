package com.e2e.stingray.core.service.ping;

import com.e2e.stingray.core.integration.Message;

/**
 * Reply message for ping request
 * 
 *
 */
public class PingReply implements Message {

	/**
	 * Immutable. The meaning of responseTime depends on the outcome: measured time when reachable,
	 * the request timeout when unreachable, 0 when the ping failed.
	 */
	private final String ipAddress;
	private final boolean reachable;
	private final int responseTime;
	/**
	 * OK with reachable false means the host did not answer, not an error.
	 */
	private final PingStatus status;
	
	/**
	 * Constructor
	 * 
	 * @param ipAddress ip address
	 * @param reachable true (if host is reachable)
	 * @param responseTime response time
	 * @param status status of ping
	 */
	public PingReply(String ipAddress, boolean reachable, int responseTime, PingStatus status) {
		this.ipAddress = ipAddress;
		this.reachable = reachable;
		this.responseTime = responseTime;
		this.status = status;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public boolean isReachable() {
		return reachable;
	}

	public int getResponseTime() {
		return responseTime;
	}

	public PingStatus getStatus() {
		return status;
	}
	
	@Override
	public String toString() {
		return "PingReply{" +
			   "ipAddress=" + ipAddress +
			   ", reachable=" + reachable +
			   ", responseTime=" + responseTime +
			   ", status=" + status + "}";
	}
	
}
