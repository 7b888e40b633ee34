/*
 * Data access contract for syslog rules, using only the shared Dao operations.
 */
package com.e2e.stingray.core.data.dao.syslog;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.syslog.SyslogRule;

public interface SyslogRuleDao extends Dao<SyslogRule> {
}
