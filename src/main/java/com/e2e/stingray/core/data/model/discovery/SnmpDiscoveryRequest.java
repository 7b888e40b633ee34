/*
 * A message naming the addresses to include and exclude in an SNMP discovery, with each instance
 * holding its own request id.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

import java.util.List;
import java.util.UUID;

/**
 * Discovery request over SNMP for the given addresses. The credentials tried are those of the SNMP
 * configuration. The include and exclude lists stay null until set.
 */
public class SnmpDiscoveryRequest implements Message {
    private final String requestId;
    private List<String> includeIps;
    private List<String> excludeIps;

    public SnmpDiscoveryRequest() {
        // A fresh random UUID per instance, so two requests for the same addresses still get
        // different ids.
        this.requestId = UUID.randomUUID().toString();
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getIncludeIps() {
        return includeIps;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setIncludeIps(List<String> includeIps) {
        this.includeIps = includeIps;
    }

    public List<String> getExcludeIps() {
        return excludeIps;
    }

    public void setExcludeIps(List<String> excludeIps) {
        this.excludeIps = excludeIps;
    }
}
