/*
 * Implements the rule contract over an injected RuleDao as one shared application-scoped bean.
 * Every read passes the DAO result through LicensedComponentService.get before returning it, while
 * add, update and remove go straight to the DAO with no such step.
 */
package com.e2e.stingray.core.service.rule;

import com.e2e.stingray.core.data.dao.rule.RuleDao;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleType;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class RuleServiceImpl implements RuleService {
    @Inject
    private RuleDao ruleDao;
    @Inject
    private LicensedComponentService licensedComponentService;

    @Override
    public void addRule(Rule<?> rule) {
        ruleDao.insert(rule);
    }

    @Override
    public Rule<?> retrieveRule(String name) {
        return licensedComponentService.get(ruleDao.find(name));
    }

    @Override
    public Iterable<Rule<?>> retrieveRules() {
        return licensedComponentService.get(ruleDao.find());
    }

    @Override
    public Iterable<Rule<?>> retrieveRulesByType(RuleType type) {
        return licensedComponentService.get(ruleDao.findByType(type));
    }

    @Override
    public Rule<?> retrieveRuleByEvent(String eventId) {
        return licensedComponentService.get(ruleDao.findByEvent(eventId));
    }

    @Override
    public void updateRule(Rule<?> rule) {
        // The update is keyed by the rule's own current name, so a rule whose name was changed is
        // written under the new name, not the old one.
        ruleDao.update(rule.getName(), rule);
    }

    @Override
    public void removeRule(String name) {
        ruleDao.remove(name);
    }
}
