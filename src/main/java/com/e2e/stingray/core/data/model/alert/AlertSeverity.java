/*
 * Lists alert severities from least to most severe and converts event severities and trap
 * severities into them.
 */
package com.e2e.stingray.core.data.model.alert;

import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapSeverity;

/**
 * Standard enumeration of various alert severities.
 * 
 *
 */
public enum AlertSeverity
{
    /**
     * The declaration order is the severity order used by Alert.compareTo, so inserting a constant
     * shifts how alerts sort.
     */
    NORMAL,
    WARNING,
    CRITICAL,
    FATAL;

    /**
     * Get an alert severity from an event severity.
     * 
     * @param eventSeverity
     *            the event severity
     * @return the matching alert severity
     */
    public static AlertSeverity from( EventSeverity eventSeverity )
    {
        // Each constant maps to the one of the same name; a value matching none of the listed
        // cases falls through to return null.
        switch ( eventSeverity )
        {
            case NORMAL:
                return NORMAL;
            case WARNING:
                return WARNING;
            case CRITICAL:
                return CRITICAL;
            case FATAL:
                return FATAL;
        }

        return null;
    }

    /**
     * Get an alert severity from an SNMP trap severity.
     * 
     * @param snmpTrapSeverity
     *            the SNMP trap severity
     * @return the matching alert severity
     */
    public static AlertSeverity from( SnmpTrapSeverity snmpTrapSeverity )
    {
        // Differs from the event mapping only in that a cleared trap becomes NORMAL; the other
        // listed trap levels keep their names, and anything else returns null.
        switch ( snmpTrapSeverity )
        {
            case CLEARED:
                return NORMAL;
            case WARNING:
                return WARNING;
            case CRITICAL:
                return CRITICAL;
            case FATAL:
                return FATAL;
        }

        return null;
    }
}
