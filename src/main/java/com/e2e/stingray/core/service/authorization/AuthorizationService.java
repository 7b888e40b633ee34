package com.e2e.stingray.core.service.authorization;

import com.e2e.stingray.core.data.model.authorization.AccessRule;
import com.e2e.stingray.core.data.model.authorization.AccessRuleFilter;
import com.e2e.stingray.core.data.model.authorization.AccessType;
import com.e2e.stingray.core.data.model.authorization.RuleType;
import com.e2e.stingray.core.data.model.authorization.SecureAction;
import com.e2e.stingray.core.data.model.authorization.SecureResource;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.service.ManagedService;

import java.util.List;

/**
 * This service is responsible for managing secure resources within the Oases
 * application. Users or Tenants may request secure resources via RestService
 * requests or by accessing UI assets.
 * <p>
 * Access is determined by a set of rules that deny or allow access ot a secure
 * resource. Each request is then tested against those rules and then will
 * either allow or deny access to the secure resource.
 * <p>
 */
public interface AuthorizationService extends ManagedService {

	/**
	 * Add a new access rule. This is typically accomplished by an admin
	 * client.
	 * 
	 * @param rule AccessRule
	 */
	void addAccessRule(AccessRule rule);

	/**
	 * Retrieve a specific access rule by name.
	 * 
	 * @param name String
	 * @return AccessRule
	 */
	AccessRule retrieveAccessRule(String name);

    /**
     * Retrieve all available access rules.
     * @return Iterable&lt;AccessRule&gt;
     */
	Iterable<AccessRule> retrieveAccessRules();

	/**
	 * Retrieve a list of access Rules for a specific rule type.
	 * 
	 * @param ruleType RuleType
	 * @return Iterable&lt;AccessRule&gt;
	 */
	Iterable<AccessRule> retrieveAccessRulesByRuleType(RuleType ruleType);

	/**
	 * Retrieve access rules associated with an
	 * {@link com.e2e.stingray.core.data.model.authorization.AccessType AccessType}.
	 * 
	 * @param accessType AccessType
	 * @return Iterable&lt;AccessRule&gt;
	 */
	Iterable<AccessRule> retrieveAccessRulesByAccessType(AccessType accessType);

	/**
	 * Retrieve access rules by filter.
	 * 
	 * @param filter AccessRuleFilter
	 * @return List&lt;AccessRule&gt;
	 */
	List<AccessRule> retrieveAccessRulesByFilter(AccessRuleFilter filter);

	/**
	 * Update an existing access rule.
	 * 
	 * @param rule AccessRule
	 */
	void updateAccessRule(AccessRule rule);

	/**
	 * Remove an existing access rule.
	 * 
	 * @param name String
	 */
	void removeAccessRule(String name);

	/**
	 * Determine if the user has access to a secure resource for a requested
	 * action by applying configured rules to the secure resource access request.
	 *
	 * @param user User
	 * @param actions List&lt;SecureAction&gt;
	 * @param resource SecureResource
	 * @return boolean
	 * 
	 * @see com.e2e.stingray.core.data.model.user.User
	 * @see com.e2e.stingray.core.data.model.authorization.SecureAction
	 * @see com.e2e.stingray.core.data.model.authorization.SecureResource
	 */
	boolean hasAccess(User user, List<SecureAction> actions, SecureResource resource);

	/**
	 * Determine if any deny rule applies to this user for the requested
	 * secure resource.
	 *
	 * @param user User
	 * @param actions List&lt;SecureActions&gt;
	 * @param resource SecureResource
	 * @return true if a deny rule matches the request.
	 *
	 * @see com.e2e.stingray.core.data.model.user.User
	 * @see com.e2e.stingray.core.data.model.authorization.SecureAction
	 * @see com.e2e.stingray.core.data.model.authorization.SecureResource
	 */
	boolean hasNoAccess(User user, List<SecureAction> actions, SecureResource resource);
}
