package com.e2e.stingray.core.data.model.snmp;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface implemented by classes that provide an action that can be
 * executed in response to an SNMP trap.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface SnmpTrapAction
{
    /**
     * Execute the action associated with the SNMP trap.
     * @param trap   The SNMP trap
     * @param config The SNMP trap configuration for the trap
     */
    void execute(AbstractSnmpTrap trap, SnmpTrapConfig config);
}
