/*
 * Data access contract for rules of any payload type, with lookups by rule type and by event.
 */
package com.e2e.stingray.core.data.dao.rule;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleType;

public interface RuleDao extends Dao<Rule<?>> {

    Iterable<Rule<?>> findByType(RuleType type);

    Rule<?> findByEvent(String event);
}
