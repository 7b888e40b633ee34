/*
 * Abstract base for NETCONF collection messages that target one device id.
 */
package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.integration.Message;

import java.util.UUID;

public abstract class NetconfCollectionRequest implements Message {

	/**
	 * Each instance gets a fresh random UUID, so two requests for the same device still carry
	 * distinct ids.
	 */
	private final String requestId = UUID.randomUUID().toString();
	private final String deviceId;
	
	public NetconfCollectionRequest(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
}
