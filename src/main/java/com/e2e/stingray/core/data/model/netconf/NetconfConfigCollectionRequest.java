/*
 * Concrete collection request that only forwards the device id to its parent, which also assigns
 * the request id.
 */
package com.e2e.stingray.core.data.model.netconf;

public class NetconfConfigCollectionRequest extends NetconfCollectionRequest {

	public NetconfConfigCollectionRequest(String deviceId) {
		super(deviceId);
	}

}
