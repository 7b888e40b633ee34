/*
 * Passes every model operation straight to the injected data access object, with no checks,
 * caching or transformation of its own.
 */
package com.e2e.stingray.core.service.yang;

import com.e2e.stingray.core.data.dao.yang.YangModelDao;
import com.e2e.stingray.core.data.model.yang.YangModel;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class YangModelServiceImpl implements YangModelService {

    @Inject
    private YangModelDao yangModelDao;

    @Override
    public void addYangModel(YangModel yangModel) {
        yangModelDao.insert(yangModel);
    }

    @Override
    public YangModel retrieveYangModel(String name, String version) {
        // The comparison service treats a null result from this lookup as an unknown model.
        return yangModelDao.find(name, version);
    }

    @Override
    public Iterable<YangModel> retrieveYangModels() {
        return yangModelDao.find();
    }

    @Override
    public void removeYangModel(String name, String version) {
        yangModelDao.remove(name, version);
    }
}
