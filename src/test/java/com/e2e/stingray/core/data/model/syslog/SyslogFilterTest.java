/*
 * Tests SyslogFilter.test, which passes a message only if three things hold: its facility is in
 * the filter's set, its severity is at least as severe as the filter's, and at least one pattern
 * is found in its text. A part of the filter left unset places no restriction.
 */
package com.e2e.stingray.core.data.model.syslog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SyslogFilterTest {

    private static SyslogMessage message(SyslogFacility facility, SyslogSeverity severity, String text) {
        SyslogMessage message = new SyslogMessage();
        message.setFacility(facility);
        message.setSeverity(severity);
        message.setMessage(text);
        return message;
    }

    @Test
    void filterChecksFacilitySeverityAtOrAboveAndAnyPattern() {
        SyslogFilter filter = new SyslogFilter();
        filter.setFacilities(Set.of(SyslogFacility.AUTH, SyslogFacility.AUTHPRIV));
        filter.setSeverity(SyslogSeverity.WARNING);
        filter.setMessagePatterns(List.of("login fail(ed|ure)", "^denied"));

        // WARNING equals the threshold, and the pattern is found inside the text rather than
        // matched against all of it.
        assertTrue(filter.test(message(SyslogFacility.AUTH, SyslogSeverity.WARNING, "user x login failed")));
        // EMERGENCY is more severe than WARNING, and "^denied" matches at the start of the text.
        assertTrue(filter.test(message(SyslogFacility.AUTHPRIV, SyslogSeverity.EMERGENCY, "denied by policy")));
        // KERN is not among the facilities.
        assertFalse(filter.test(message(SyslogFacility.KERN, SyslogSeverity.ERROR, "login failed")));
        // NOTICE is less severe than WARNING.
        assertFalse(filter.test(message(SyslogFacility.AUTH, SyslogSeverity.NOTICE, "login failed")));
        // Here "denied" is not at the start, and the other pattern is not found.
        assertFalse(filter.test(message(SyslogFacility.AUTH, SyslogSeverity.ERROR, "access denied")));
    }

    @Test
    void unsetPartsOfTheFilterPlaceNoRestriction() {
        SyslogFilter filter = new SyslogFilter();
        assertTrue(filter.test(message(SyslogFacility.LOCAL7, SyslogSeverity.DEBUG, "anything")));
    }
}
