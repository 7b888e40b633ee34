/*
 * SNMP performance collection request for exactly one device, held in an immutable singleton set.
 */
package com.e2e.stingray.core.data.model.collection;

import java.util.Collections;

public class SnmpPerfCollectionRequest extends SnmpCollectionRequest {

    public SnmpPerfCollectionRequest(String deviceId) {
        super(Collections.singleton(deviceId));
    }

}
