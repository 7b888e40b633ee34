/*
 * Collection request subtype that only forwards the device id to its parent.
 */
package com.e2e.stingray.core.data.model.netconf;

public class NetconfPerfCollectionRequest extends NetconfCollectionRequest {

	public NetconfPerfCollectionRequest(String deviceId) {
		super(deviceId);
	}

}
