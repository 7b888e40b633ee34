package com.e2e.stingray.core.service.authorization;

import com.e2e.stingray.core.data.dao.authorization.AccessRuleDao;
import com.e2e.stingray.core.data.model.authorization.AccessRule;
import com.e2e.stingray.core.data.model.authorization.AccessRuleFilter;
import com.e2e.stingray.core.data.model.authorization.AccessType;
import com.e2e.stingray.core.data.model.authorization.RuleType;
import com.e2e.stingray.core.data.model.authorization.SecureAction;
import com.e2e.stingray.core.data.model.authorization.SecureResource;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.component.LicensedComponentService;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.user.UserService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
@ApplicationScoped
public class AuthorizationServiceImpl extends AbstractManagedService implements AuthorizationService {

	private static final Logger logger = LoggerFactory.getLogger(AuthorizationServiceImpl.class);
    private @Inject AccessRuleDao accessRuleDao;
    private @Inject UserService userService;
    private @Inject LicensedComponentService licensedComponentService;
    private @Inject @AuthorizationServiceRoute AuthorizationServiceRoutes authorizationServiceRoutes;
	/**
	 * These maps are keyed by rule name. They are null until loadRules runs, and are replaced
	 * whole on every reload.
	 */
	private Map<String, AccessRule> allowRules;
	private Map<String, AccessRule> denyRules;
	/**
	 * Access checks hold the read lock and reloads hold the write lock, so a check never sees the
	 * allow map from one load and the deny map from another.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    @Override
    public void startService() {
    	logger.info("Authorization Service started");
    	try {
    		// Rules are loaded before the db-event route starts. A failure in either step aborts
    		// startup with ServiceException.
    		loadRules();
    		authorizationServiceRoutes.start();
		} catch (Exception e) {
    		throw new ServiceException("Could not start Authorization Service", e);
		}
    }

	/**
	 * Add a new access rule. This is typically accomplished by an admin
	 * client.
	 * 
	 * @param rule AccessRule
	 */
	@Override
	public void addAccessRule(AccessRule rule) {
		// Writes go straight to the DAO and leave the cached maps alone. Checks see the change
		// only after onDbEvent reloads for an accessRules event.
		accessRuleDao.insert(rule);
	}

	/**
	 * Retrieve a specific access rule by name.
	 * 
	 * @param name String
	 * @return AccessRule
	 */
	@Override
	public AccessRule retrieveAccessRule(String name) {
		// Reads pass through licensedComponentService.get, the same path that builds the cached
		// rule maps.
		return licensedComponentService.get(accessRuleDao.find(name));
	}

    /**
     * Retrieve all available access rules.
     * @return Iterable&lt;AccessRule&gt;
     */
	@Override
	public Iterable<AccessRule> retrieveAccessRules() {
		return licensedComponentService.get(accessRuleDao.find());
	}

	/**
	 * Retrieve a list of access Rules for a specific rule type.
	 * 
	 * @param ruleType RuleType
	 * @return Iterable&lt;AccessRule&gt;
	 */
	@Override
	public Iterable<AccessRule> retrieveAccessRulesByRuleType(RuleType ruleType) {
		return licensedComponentService.get(accessRuleDao.retrieveByRuleType(ruleType));
	}

	/**
	 * Retrieve access rules associated with an
	 * {@link com.e2e.stingray.core.data.model.authorization.AccessType AccessType}.
	 * 
	 * @param accessType AccessType
	 * @return Iterable&lt;AccessRule&gt;
	 */
	@Override
	public Iterable<AccessRule> retrieveAccessRulesByAccessType(AccessType accessType) {
		return licensedComponentService.get(accessRuleDao.retrieveByAccessType(accessType));
	}

	/**
	 * Retrieve access rules by filter.
	 * 
	 * @param filter AccessRuleFilter
	 * @return List&lt;AccessRule&gt;
	 */
	@Override
	public List<AccessRule> retrieveAccessRulesByFilter(AccessRuleFilter filter) {
		// The filter runs in memory over every rule returned by retrieveAccessRules.
		Iterable<AccessRule> rules = retrieveAccessRules();
		return StreamSupport.stream(rules.spliterator(), false)
				.filter(filter::test)
				.collect(Collectors.toList());
	}

	/**
	 * Update an existing access rule.
	 * 
	 * @param rule AccessRule
	 */
	@Override
	public void updateAccessRule(AccessRule rule) {
		accessRuleDao.update(rule.getName(), rule);
	}

	/**
	 * Remove an existing access rule.
	 * 
	 * @param name String
	 */
	@Override
	public void removeAccessRule(String name) {
		accessRuleDao.remove(name);
	}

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
	@Override
	public boolean hasAccess(User user, List<SecureAction> actions, SecureResource resource) {
		rwLock.readLock().lock();
		try {
			// populate the roles from user groups
			user.setRoles(getUserRoles(user));
			// At least one allow rule must match and no deny rule may match. If the rules were
			// never loaded or the allow map is empty, the answer is false. A null deny map counts
			// as no denial.
			return (allowRules != null &&
					allowRules.values().stream().anyMatch(r -> r.test(user, actions, resource)) &&
					(denyRules == null ||
							denyRules.values().stream().noneMatch(r -> r.test(user, actions, resource))));
		}finally {
			rwLock.readLock().unlock();
		}
	}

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
	@Override
	public boolean hasNoAccess(User user, List<SecureAction> actions, SecureResource resource) {
		rwLock.readLock().lock();
		try {
			// populate the roles from user groups
			user.setRoles(getUserRoles(user));
			// This is true only when some deny rule matches. It is false when deny rules were
			// never loaded.
			return (denyRules != null &&
					denyRules.values().stream().anyMatch(r -> r.test(user, actions, resource)));
		}finally {
			rwLock.readLock().unlock();
		}
	}

	/**
	 * Both maps are swapped under the write lock, so readers block until the reload finishes.
	 */
	private void loadRules() {
		rwLock.writeLock().lock();
		logger.debug("load access rules...");
		try {
			allowRules = getRules(AccessType.ALLOW);
			denyRules = getRules(AccessType.DENY);
    	}finally {
    		rwLock.writeLock().unlock();
    	}
	}
    	
	private Map<String, AccessRule> getRules(AccessType accessType) {
		// Collectors.toMap throws IllegalStateException on two rules with the same name, which
		// stops the load.
		return StreamSupport.stream(licensedComponentService.get(accessRuleDao.retrieveByAccessType(accessType)).spliterator(), false)
    			.collect(Collectors.toMap(AccessRule::getName, r -> r));
	}

	/**
	 * Returns the union of direct roles and group roles; null role or group lists are skipped.
	 * Example: roles {admin} plus group roles {ops, admin} gives {admin, ops}.
	 */
	private Set<String> getUserRoles(User user) {
		Set<String> roles = new HashSet<>();
		if (user.getRoles() != null) {
			roles.addAll(user.getRoles());
		}
		if (user.getGroups() != null) {
			// get roles for groups
			roles.addAll(user.getGroups().stream()
					.map(g -> userService.retrieveUserGroup(g).getRoles())
					.flatMap(Collection::stream)
					.collect(Collectors.toSet())
					);
		}
		return roles;
	}
	
	/**
	 * Reached through the db topic route. Licenses also trigger a reload because cached rules pass
	 * through licensedComponentService.
	 */
	public void onDbEvent(DbEvent event) {
		logger.debug("{}", event);
		try {
			if (event.getCollection().equals("accessRules") || event.getCollection().equals("licenses"))
				loadRules();
		} catch (Throwable t) {
			// Errors are logged, not rethrown, so a bad event or failed reload does not break the
			// route. Checks keep whatever maps are set.
			logger.warn("error handling db event", t);
		}
	}

    @Override
    public void stopService() {
    	logger.info("Authorization Service stopped");
    }

}
