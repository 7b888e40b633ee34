/*
 * Message asking for ICMP collection on one device, tagged with a random request id that is
 * generated when the object is built.
 */
package com.e2e.stingray.core.data.model.collection;

import com.e2e.stingray.core.integration.Message;

import java.util.UUID;

public class IcmpCollectionRequest implements Message {

    private final String requestId = UUID.randomUUID().toString();

    private final String deviceId;

    public IcmpCollectionRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDeviceId() {
        return deviceId;
    }

}
