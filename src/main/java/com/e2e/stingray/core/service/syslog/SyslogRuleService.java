/*
 * Declares add, lookup by name, list, update and remove-by-name operations for syslog rules.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.model.syslog.SyslogRule;

public interface SyslogRuleService {
    void addRule(SyslogRule rule);

    SyslogRule retrieveRule(String name);

    Iterable<SyslogRule> retrieveRules();

    void updateRule(SyslogRule rule);

    void removeRule(String name);
}
