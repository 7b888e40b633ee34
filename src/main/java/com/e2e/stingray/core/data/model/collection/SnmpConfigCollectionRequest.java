/*
 * SNMP configuration collection request for one or many devices, with a flag that marks an initial
 * configuration collection and stays false unless set.
 */
package com.e2e.stingray.core.data.model.collection;

import java.util.Collections;
import java.util.Set;

public class SnmpConfigCollectionRequest extends SnmpCollectionRequest {

    private boolean initialConfig;

    /**
     * The single-device form wraps the id in an immutable singleton set.
     */
    public SnmpConfigCollectionRequest(String deviceId) {
        super(Collections.singleton(deviceId));
    }

    public SnmpConfigCollectionRequest(Set<String> deviceIds) {
        super(deviceIds);
    }

    public boolean isInitialConfig() {
        return initialConfig;
    }

    public void setInitialConfig(boolean initialConfig) {
        this.initialConfig = initialConfig;
    }

}
