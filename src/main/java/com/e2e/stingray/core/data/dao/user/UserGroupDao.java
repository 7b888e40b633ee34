/*
 * Group DAO contract that adds granting and revoking a role on a group.
 */
package com.e2e.stingray.core.data.dao.user;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.user.UserGroup;

public interface UserGroupDao extends Dao<UserGroup> {
    void addRole(String group, String role);
    void removeRole(String group, String role);
}
