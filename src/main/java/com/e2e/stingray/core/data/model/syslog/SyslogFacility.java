/*
 * Facility of a syslog message, with a lookup that converts Apache Camel's syslog facility enum
 * into this one. The constants follow the order of the standard facility codes 0 to 23, so each
 * ordinal equals its code. The four codes 12 to 15, which Camel names only as reserved, get names
 * of their own here.
 */
package com.e2e.stingray.core.data.model.syslog;

import java.util.HashMap;

/**
 * The facility part of a syslog message.
 *
 */
public enum SyslogFacility
{
    KERN,
    USER,
    MAIL,
    DAEMON,
    AUTH,
    SYSLOG,
    LPR,
    NEWS,
    UUCP,
    CRON,
    AUTHPRIV,
    FTP,
    NTP,   // Reserved 12
    SECURITY,  // Reserved 13
    CONSOLE,   // Reserved 14
    SOLARIS_CRON,  // Reserved 15
    LOCAL0,
    LOCAL1,
    LOCAL2,
    LOCAL3,
    LOCAL4,
    LOCAL5,
    LOCAL6,
    LOCAL7;

    /**
     * Filled once by the static block with 24 entries, each pairing a Camel constant with the
     * constant of the same code.
     */
    static HashMap<org.apache.camel.component.syslog.SyslogFacility, SyslogFacility> facilities = new HashMap<>();
    static {
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.KERN, KERN);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.USER, USER);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.MAIL, MAIL);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.DAEMON, DAEMON);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.AUTH, AUTH);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.SYSLOG, SYSLOG);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LPR, LPR);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.NEWS, NEWS);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.UUCP, UUCP);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.CRON, CRON);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.AUTHPRIV, AUTHPRIV);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.FTP, FTP);
        // Camel's reserved codes map in code order onto the four named constants above.
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.RESERVED_12, NTP);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.RESERVED_13, SECURITY);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.RESERVED_14, CONSOLE);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.RESERVED_15, SOLARIS_CRON);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL0, LOCAL0);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL1, LOCAL1);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL2, LOCAL2);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL3, LOCAL3);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL4, LOCAL4);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL5, LOCAL5);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL6, LOCAL6);
        facilities.put(org.apache.camel.component.syslog.SyslogFacility.LOCAL7, LOCAL7);
    }

    /**
     * Returns null for null or any value not in the map, so callers need to handle a missing
     * facility.
     */
    public static SyslogFacility from(org.apache.camel.component.syslog.SyslogFacility facility)
    {
        return facilities.get(facility);
    }
}
