/*
 * Data access contract for resources, adding a lookup by resource type to the shared Dao
 * operations.
 */
package com.e2e.stingray.core.data.dao.resource;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.resource.Resource;
import com.e2e.stingray.core.data.model.resource.ResourceType;

public interface ResourceDao extends Dao<Resource> {

    Iterable<Resource> findByType(ResourceType type);
}
