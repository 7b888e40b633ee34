/*
 * Contract for storing, looking up, updating and removing rules by name, plus lookups of all
 * rules, rules of one type, or the rule for an event id.
 */
package com.e2e.stingray.core.service.rule;

import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleType;

public interface RuleService {
    void addRule(Rule<?> rule);

    Rule<?> retrieveRule(String name);

    Iterable<Rule<?>> retrieveRules();
    
    Iterable<Rule<?>> retrieveRulesByType(RuleType type);
    
    Rule<?> retrieveRuleByEvent(String eventId);

    void updateRule(Rule<?> rule);

    void removeRule(String name);
}
