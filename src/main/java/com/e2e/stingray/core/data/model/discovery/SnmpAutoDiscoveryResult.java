/*
 * SNMP auto-discovery kind of result, whose getType() returns the same "snmp" value as
 * SnmpDiscoveryResult.
 */
package com.e2e.stingray.core.data.model.discovery;

public class SnmpAutoDiscoveryResult extends DiscoveryResult {
    public static final String TYPE = "snmp";

    public SnmpAutoDiscoveryResult() {
        super(TYPE);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
