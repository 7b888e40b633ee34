/*
 * A message carrying only a fixed request id.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

/**
 * Asks the SNMP service for an auto discovery run. Its result is the single SnmpAutoDiscoveryResult,
 * so the request id is that result's id.
 */
public class SnmpAutoDiscoveryRequest implements Message {
    /**
     * This is a constant, so every such request carries the same id.
     */
    private final String requestId = SnmpAutoDiscoveryResult.TYPE;
}
