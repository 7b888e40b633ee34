package com.e2e.stingray.core.data.dao.authorization;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.authorization.AccessRule;
import com.e2e.stingray.core.data.model.authorization.AccessType;
import com.e2e.stingray.core.data.model.authorization.RuleType;

/**
 * Looks up access rules by either enum; the stored fields hold the enum constant name.
 */
public interface AccessRuleDao extends Dao<AccessRule> {

  Iterable<AccessRule> retrieveByRuleType(RuleType type);

  Iterable<AccessRule> retrieveByAccessType(AccessType type);
}
