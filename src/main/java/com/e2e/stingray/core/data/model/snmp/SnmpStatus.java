package com.e2e.stingray.core.data.model.snmp;

/**
 * Status of SNMP for an object in the network
 *
 */
public enum SnmpStatus
{
    /**
     * Declaration order fixes compareTo; reordering changes how statuses rank.
     */
    STATUS_UNKNOWN,
    STATUS_ERROR,
    STATUS_WARN,
    STATUS_OK,
    STATUS_MAC_DOES_NOT_MATCH,
    STATUS_MAC_NOT_FOUND
}
