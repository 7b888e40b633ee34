/*
 * Data access contract for servers, using only the shared Dao operations.
 */
package com.e2e.stingray.core.data.dao.service;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.service.Server;

public interface ServerDao extends Dao<Server> {
}
