/*
 * Generic data access for ServiceProvider records, with no added methods.
 */
package com.e2e.stingray.core.data.dao.logistics;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.logistics.ServiceProvider;

public interface ServiceProviderDao extends Dao<ServiceProvider>{

}
