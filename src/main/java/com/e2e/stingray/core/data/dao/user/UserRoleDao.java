/*
 * Typed DAO contract for UserRole records with no extra operations.
 */
package com.e2e.stingray.core.data.dao.user;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.user.UserRole;

public interface UserRoleDao extends Dao<UserRole> {
}
