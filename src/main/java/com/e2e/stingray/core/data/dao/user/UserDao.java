/*
 * Contract for finding users by name, API token, group or role, and for editing a user's role and
 * group lists.
 */
package com.e2e.stingray.core.data.dao.user;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.user.User;

public interface UserDao extends Dao<User> {

    User find(String user, boolean ignoreCase);

    User findByApiToken(String apiToken);

    void addRole(String user, String role);

    void removeRole(String user, String role);

    void addGroup(String user, String group);

    void removeGroup(String user, String group);

    Iterable<User> findByGroup(String group);

    Iterable<User> findByRole(String role);
}
