/*
 * Syslog severity ordered from least to most severe, with a lookup from Apache Camel's syslog
 * severity enum. The order matters: SyslogFilter compares with compareTo, so a minimum of WARNING
 * passes WARNING and every constant declared after it.
 */
package com.e2e.stingray.core.data.model.syslog;

import java.util.HashMap;

/**
 * The severity part of a syslog message.
 *
 */
public enum SyslogSeverity
{
    DEBUG,
    INFORMATIONAL,
    NOTICE,
    WARNING,
    ERROR,
    CRITICAL,
    ALERT,
    EMERGENCY;

    static HashMap<org.apache.camel.component.syslog.SyslogSeverity, SyslogSeverity> severities = new HashMap<>();
    static {
        // Camel's names are shorter, so each maps to the constant of the same level, e.g. ERR to
        // ERROR.
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.EMERG, EMERGENCY);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.ALERT, ALERT);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.CRIT, CRITICAL);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.ERR, ERROR);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.WARNING, WARNING);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.NOTICE, NOTICE);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.INFO, INFORMATIONAL);
        severities.put(org.apache.camel.component.syslog.SyslogSeverity.DEBUG, DEBUG);
    }

    /**
     * Returns null for a value not in the map.
     */
    public static SyslogSeverity from(org.apache.camel.component.syslog.SyslogSeverity severity)
    {
        return severities.get(severity);
    }
}
