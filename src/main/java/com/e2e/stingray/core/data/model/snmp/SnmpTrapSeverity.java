package com.e2e.stingray.core.data.model.snmp;

/**
 * Enumeration of severities for SNMP traps.
 */
public enum SnmpTrapSeverity
{
    /**
     * Ordered from least to most severe, so compareTo ranks FATAL highest.
     */
    CLEARED,
    INFO,
    WARNING,
    CRITICAL,
    FATAL
}
