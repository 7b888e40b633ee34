/*
 * Base message for SNMP collection requests on a set of devices. Each instance gets a random UUID
 * request id at construction, and the given set is stored without copying.
 */
package com.e2e.stingray.core.data.model.collection;

import com.e2e.stingray.core.integration.Message;

import java.util.Set;
import java.util.UUID;

public abstract class SnmpCollectionRequest implements Message {

    private final String requestId = UUID.randomUUID().toString();

    private final Set<String> deviceIds;

    public SnmpCollectionRequest(Set<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getRequestId() {
        return requestId;
    }

    public Set<String> getDeviceIds() {
        return deviceIds;
    }

}
