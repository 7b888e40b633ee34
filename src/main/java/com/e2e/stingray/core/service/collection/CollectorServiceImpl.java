/*
 * Application-scoped implementation of the collector contract that forwards each call straight to
 * the injected collector DAO, with no validation, caching or transaction handling of its own.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.dao.collection.CollectorDao;
import com.e2e.stingray.core.data.model.collection.Collector;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class CollectorServiceImpl implements CollectorService {
    @Inject
    private CollectorDao collectorDao;

    public void addCollector(Collector collector) {
        collectorDao.insert(collector);
    }

    public Collector retrieveCollector(String name) {
        return collectorDao.find(name);
    }

    public Iterable<Collector> retrieveCollectors() {
        return collectorDao.find();
    }

    public Iterable<Collector> retrieveCollectorsByService(String service) {
        return collectorDao.findByService(service);
    }

    public void updateCollector(Collector collector) {
        // The record to update is chosen by the name carried in the collector itself; a null
        // collector throws NullPointerException before the DAO is reached.
        collectorDao.update(collector.getName(), collector);
    }

    public void removeCollector(String name) {
        collectorDao.remove(name);
    }
}
