/*
 * Managed service for users, roles and groups: CRUD on each, role and group membership, and
 * lookups by name, API token, group, role or a filter.
 */
package com.e2e.stingray.core.service.user;

import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserData;
import com.e2e.stingray.core.data.model.user.UserFilter;
import com.e2e.stingray.core.data.model.user.UserGroup;
import com.e2e.stingray.core.data.model.user.UserRole;
import com.e2e.stingray.core.service.service.ManagedService;

public interface UserService extends ManagedService {
  
  void addUser(final User user);
  
  User retrieveUser(final String user);
  
  /**
   * In UserServiceImpl this overload always goes to the DAO and never uses the cache that the
   * single-argument form may read.
   */
  User retrieveUser(final String user, final boolean ignoreCase);
  
  User retrieveUserByApiToken(final String apiToken);
  
  Iterable<User> retrieveUsers();
  
  Iterable<User> retrieveUsersByGroup(final String group);
  
  Iterable<User> retrieveUsersByRole(final String role);

  /**
   * UserServiceImpl applies the filter in memory to all users and returns a list.
   */
  Iterable<User> retrieveUsersByFilter(final UserFilter filter);
  
  void updateUser(final User user);
  
  /**
   * Removes the named data fields from a user; UserServiceImpl ignores a null or empty list and
   * sends each name once.
   */
  void removeUserData(final String user, final UserData... data);
  
  void removeUser(final String user);
  
  void addUserRole(final UserRole role);
  
  UserRole retrieveUserRole(final String role);
  
  Iterable<UserRole> retrieveUserRoles();
  
  void updateUserRole(final UserRole role);
  
  void removeUserRole(final String role);
  
  void addUserGroup(final UserGroup group);
  
  UserGroup retrieveUserGroup(final String group);
  
  Iterable<UserGroup> retrieveUserGroups();
  
  void updateUserGroup(final UserGroup group);
  
  void removeUserGroup(final String group);
  
  void assignRoleToUser(final String user, final String role);
  
  void removeRoleFromUser(final String user, final String role);
  
  void addUserToGroup(final String user, final String group);
  
  void removeUserFromGroup(final String user, final String group);
  
  void assignRoleToGroup(final String group, final String role);
  
  void removeRoleFromGroup(final String group, final String role);

}
