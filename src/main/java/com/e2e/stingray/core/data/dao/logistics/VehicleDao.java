/*
 * Generic data access for Vehicle records, with no added methods.
 */
package com.e2e.stingray.core.data.dao.logistics;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.logistics.Vehicle;

public interface VehicleDao extends Dao<Vehicle>{

}
