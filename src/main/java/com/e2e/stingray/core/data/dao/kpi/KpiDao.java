package com.e2e.stingray.core.data.dao.kpi;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.kpi.Kpi;

/** Data Access Object that contains access functions to {@link Kpi} */
public interface KpiDao extends Dao<Kpi> {

}
