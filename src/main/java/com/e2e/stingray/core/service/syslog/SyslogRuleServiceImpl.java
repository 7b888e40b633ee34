/*
 * Implements SyslogRuleService over SyslogRuleDao. The two read methods route the DAO result
 * through LicensedComponentService.get, while writes go straight to the DAO.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.dao.syslog.SyslogRuleDao;
import com.e2e.stingray.core.data.model.syslog.SyslogRule;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class SyslogRuleServiceImpl implements SyslogRuleService {
    @Inject
    private SyslogRuleDao syslogRuleDao;
    @Inject
    private LicensedComponentService licensedComponentService;

    @Override
    public void addRule(SyslogRule rule) {
        syslogRuleDao.insert(rule);
    }

    @Override
    public SyslogRule retrieveRule(String name) {
        return licensedComponentService.get(syslogRuleDao.find(name));
    }

    @Override
    public Iterable<SyslogRule> retrieveRules() {
        // SyslogServerImpl builds its rule cache from this result and rebuilds it when either the
        // syslogRules or the licenses collection changes.
        return licensedComponentService.get(syslogRuleDao.find());
    }

    @Override
    public void updateRule(SyslogRule rule) {
        // Rules are updated by name, which is also the key used for lookup and removal.
        syslogRuleDao.update(rule.getName(), rule);
    }

    @Override
    public void removeRule(String name) {
        syslogRuleDao.remove(name);
    }
}
