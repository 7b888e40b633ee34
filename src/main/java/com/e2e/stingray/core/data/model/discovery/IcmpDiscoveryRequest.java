/*
 * Message describing an ICMP discovery request: a request id plus lists of addresses to include
 * and exclude. Both lists stay null until their setters run.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

import java.util.List;
import java.util.UUID;

public class IcmpDiscoveryRequest implements Message {
    private final String requestId;
    private List<String> includeIps;
    private List<String> excludeIps;

    /**
     * Generates a random UUID string, so each request created this way gets its own id, a
     * 36-character hyphenated value.
     */
    public IcmpDiscoveryRequest() {
        this.requestId = UUID.randomUUID().toString();
    }

    public IcmpDiscoveryRequest(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getIncludeIps() {
        return includeIps;
    }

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
