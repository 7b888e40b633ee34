/*
 * Implements DataMapperService by passing each call straight to the injected DataMapperDao, with
 * no checks or caching of its own. A single application-scoped instance is shared by all callers.
 */
package com.e2e.stingray.core.service.datamapper;

import com.e2e.stingray.core.data.dao.datamapper.DataMapperDao;
import com.e2e.stingray.core.data.model.datamapper.DataMapper;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class DataMapperServiceImpl implements DataMapperService {

    @Inject
    private DataMapperDao dataMapperDao;

    @Override
    public void addDataMapper(DataMapper dataMapper) {
        dataMapperDao.insert(dataMapper);
    }

    @Override
    public DataMapper retrieveDataMapper(String dataMapperName) {
        return dataMapperDao.find(dataMapperName);
    }

    @Override
    public Iterable<DataMapper> retrieveDataMappers() {
        return dataMapperDao.find();
    }

    @Override
    public void updateDataMapper(DataMapper dataMapper) {
        // The DAO key comes from the mapper itself, so its current name selects the record being
        // replaced.
        dataMapperDao.update(dataMapper.getName(), dataMapper);
    }

    @Override
    public void removeDataMapper(String dataMapperName) {
        dataMapperDao.remove(dataMapperName);
    }
}
