/*
 * Keeps user, role and group records in their DAOs and holds in-memory maps of each, keyed by user
 * name, role name and group id, for single-record lookups. Every write takes the write lock, calls
 * the DAO and marks that kind dirty. While a kind is dirty, single lookups of that kind go to the
 * DAO until the map is reloaded. startService loads all three maps and starts the routes, and
 * onDbEvent reloads the map named by an event's collection. List lookups, the case-insensitive
 * lookup and the token lookup always read the DAO.
 */
package com.e2e.stingray.core.service.user;

import com.e2e.stingray.core.data.dao.user.UserDao;
import com.e2e.stingray.core.data.dao.user.UserGroupDao;
import com.e2e.stingray.core.data.dao.user.UserRoleDao;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserData;
import com.e2e.stingray.core.data.model.user.UserFilter;
import com.e2e.stingray.core.data.model.user.UserGroup;
import com.e2e.stingray.core.data.model.user.UserRole;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class UserServiceImpl extends AbstractManagedService implements UserService {
  
  private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
  
  @Inject
  private UserDao userDao;
  
  @Inject
  private UserRoleDao userRoleDao;
  
  @Inject
  private UserGroupDao userGroupDao;
  
  @Inject @UserServiceRoute
  private UserServiceRoutes userServiceRoutes;
  
  /**
   * Each map is replaced as a whole by its load method under the write lock; all three are null
   * until startService has loaded them.
   */
  private Map<String, User> users;
  private Map<String, UserRole> roles;
  private Map<String, UserGroup> groups;
  /**
   * Each flag starts true so lookups use the DAO before the first load; writes set it true, and it
   * becomes false only after a successful reload.
   */
  private AtomicBoolean usersDirty = new AtomicBoolean(true);
  private AtomicBoolean rolesDirty = new AtomicBoolean(true);
  private AtomicBoolean groupsDirty = new AtomicBoolean(true);
  
  /**
   * One lock covers all three maps, so a write to any kind blocks single lookups of every kind
   * while the DAO call runs.
   */
  private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
  
  @Override
  public void startService() {
    logger.info("User Service started");
    
    try {
      loadUsers();
      loadRoles();
      loadGroups();
      // The routes start after the maps are loaded, so db events that trigger reloads can only
      // arrive once the cache exists.
      userServiceRoutes.start();
      
    } catch(Exception e) {
      // Any failure, including a duplicate key while building a map, aborts start-up wrapped in
      // ServiceException.
      throw new ServiceException("Could not start User Service", e);
    }
  }

  @Override
  public void addUser(User user) {
    rwLock.writeLock().lock();
    
    try {
      userDao.insert(user);
      // The flag is set while the write lock is still held, so no reader can see the new DAO state
      // while the flag still says clean.
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public User retrieveUser(final String user) {
    rwLock.readLock().lock();
    
    try {
      // The flag is read under the read lock, so no write or reload can change it between this
      // check and the map read.
      return usersDirty.get() ? userDao.find(user) : users.get(user);
      
    } finally {
      rwLock.readLock().unlock();
    }
  }
  
  @Override
  public User retrieveUser(final String user, final boolean ignoreCase) {
    // Always queries the DAO, so case-insensitive matches work even when the case-sensitive cache
    // is clean.
    return userDao.find(user, ignoreCase);
  }
  
  @Override
  public User retrieveUserByApiToken(String apiToken) {
    return userDao.findByApiToken(apiToken);
  }

  @Override
  public Iterable<User> retrieveUsers() {
    return userDao.find();
  }

  @Override
  public Iterable<User> retrieveUsersByGroup(String group) {
    return userDao.findByGroup(group);
  }

  @Override
  public Iterable<User> retrieveUsersByRole(String role) {
    return userDao.findByRole(role);
  }
  
  @Override
  public Iterable<User> retrieveUsersByFilter(UserFilter filter) {
    // Loads every user and filters in memory; the result is a fully built list rather than a lazy
    // view.
    Iterable<User> users = retrieveUsers();
    return StreamSupport.stream(users.spliterator(), false)
      .filter(filter::test).collect(Collectors.toList());
  }
  
  @Override
  public void updateUser(User user) {
    rwLock.writeLock().lock();
    
    try {
      // Keyed by the user's name; roles also use getName, but groups use getId.
      userDao.update(user.getName(), user);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeUserData(String user, UserData... data) {
    // Returns before locking, so an empty call leaves the dirty flag unchanged.
    if (data == null || data.length == 0) return;
    
    // The set drops repeated names; for example, fields named a, b, a reach the DAO as two names.
    Set<String> s = new HashSet<>();
    
    for (UserData d: data) {
      s.add(d.getName());
    }
    
    rwLock.writeLock().lock();
    
    try {
      userDao.unset(user, s.toArray(new String[0]));
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeUser(String user) {
    rwLock.writeLock().lock();
    
    try {
      userDao.remove(user);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  @Override
  public void addUserRole(UserRole role) {
    rwLock.writeLock().lock();
    
    try {
      userRoleDao.insert(role);
      rolesDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public UserRole retrieveUserRole(String role) {
    rwLock.readLock().lock();
    
    try {
      return rolesDirty.get() ? userRoleDao.find(role) : roles.get(role);
      
    } finally {
      rwLock.readLock().unlock();
    }
  }

  @Override
  public Iterable<UserRole> retrieveUserRoles() {
    return userRoleDao.find();
  }

  @Override
  public void updateUserRole(UserRole role) {
    rwLock.writeLock().lock();
    
    try {
      userRoleDao.update(role.getName(), role);
      rolesDirty.set(true);
    
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeUserRole(String role) {
    rwLock.writeLock().lock();
    try {
      userRoleDao.remove(role);
      rolesDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  @Override
  public void addUserGroup(UserGroup group) {
    rwLock.writeLock().lock();
    
    try {
      userGroupDao.insert(group);
      groupsDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public UserGroup retrieveUserGroup(String group) {
    rwLock.readLock().lock();
    
    try {
      return groupsDirty.get() ? userGroupDao.find(group) : groups.get(group);
      
    } finally {
      rwLock.readLock().unlock();
    }
  }

  @Override
  public Iterable<UserGroup> retrieveUserGroups() {
    return userGroupDao.find();
  }

  @Override
  public void updateUserGroup(UserGroup group) {
    rwLock.writeLock().lock();
    
    try {
      userGroupDao.update(group.getId(), group);
      groupsDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeUserGroup(String group) {
    rwLock.writeLock().lock();
    
    try {
      userGroupDao.remove(group);
      groupsDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void assignRoleToUser(String user, String role) {
    rwLock.writeLock().lock();
    
    try {
      userDao.addRole(user, role);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeRoleFromUser(String user, String role) {
    rwLock.writeLock().lock();
    
    try {
      userDao.removeRole(user, role);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void addUserToGroup(String user, String group) {
    rwLock.writeLock().lock();
    
    try {
      userDao.addGroup(user, group);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeUserFromGroup(String user, String group) {
    rwLock.writeLock().lock();
    
    try {
      userDao.removeGroup(user, group);
      usersDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void assignRoleToGroup(String group, String role) {
    rwLock.writeLock().lock();
    
    try {
      userGroupDao.addRole(group, role);
      groupsDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }

  @Override
  public void removeRoleFromGroup(String group, String role) {
    rwLock.writeLock().lock();
    
    try {
      userGroupDao.removeRole(group, role);
      groupsDirty.set(true);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  /**
   * Rebuilds the users map from a full DAO read under the write lock and clears the flag only if
   * that succeeds. If the read or the map building throws, the old map stays and the flag keeps
   * its value.
   */
  private void loadUsers() {
    rwLock.writeLock().lock();
    logger.debug("load users...");
    
    try {
      // toMap throws IllegalStateException when two users share a name, so a single duplicate
      // stops the whole load.
      users = StreamSupport.stream(retrieveUsers().spliterator(), false).collect(
        Collectors.toMap(User::getName, u -> u));
      
      usersDirty.set(false);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  private void loadRoles() {
    rwLock.writeLock().lock();
    logger.debug("load roles...");
    
    try {
      roles = StreamSupport.stream(retrieveUserRoles().spliterator(), false).collect(
        Collectors.toMap(UserRole::getName, r -> r));
      
      rolesDirty.set(false);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  private void loadGroups() {
    rwLock.writeLock().lock();
    logger.debug("load groups...");
    
    try {
      // Keyed by group id, matching retrieveUserGroup and updateUserGroup.
      groups = StreamSupport.stream(retrieveUserGroups().spliterator(), false).collect(
        Collectors.toMap(UserGroup::getId, g -> g));
      
      groupsDirty.set(false);
      
    } finally {
      rwLock.writeLock().unlock();
    }
  }
  
  /**
   * Handles db events: a collection of users, userRoles or userGroups reloads only that map, and
   * any other value does nothing. Errors, including a null collection in the switch, are logged
   * and not rethrown. A failed reload therefore leaves the stale map with its dirty flag as it
   * was.
   */
  public void onDbEvent(DbEvent event) {
    logger.debug("{}", event);
    
    try {
      switch (event.getCollection()) {
        case "users":
          loadUsers();
          break;
          
        case "userRoles":
          loadRoles();
          break;
          
        case "userGroups":
          loadGroups();
          break;
          
        default:
          break;
      }
      
    } catch(Throwable t) {
      logger.warn("error handling db event", t);
    }
  }

  @Override
  public void stopService() {
    // Only logs; the routes and cached maps are left as they are.
    logger.info("User Service stopped");
  }
}
