package com.e2e.stingray.core.data.dao.datamapper;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.datamapper.DataMapper;

/**
 * The data-mapper DAO interface.
 */
public interface DataMapperDao extends Dao<DataMapper> {
}
