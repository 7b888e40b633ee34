package com.e2e.stingray.core.data.dao.blackout;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.blackout.BlackoutData;

/**
 * Declares no queries of its own; only the inherited Dao operations apply.
 */
public interface BlackoutDao extends Dao<BlackoutData> {

}
