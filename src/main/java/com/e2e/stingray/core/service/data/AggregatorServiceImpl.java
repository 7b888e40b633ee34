/*
 * Persists aggregators through the DAO. Reads are passed through the licensed-component service
 * before being returned, while inserts, updates and removals go straight to the DAO.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.dao.data.AggregatorDao;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class AggregatorServiceImpl implements AggregatorService {
    @Inject private AggregatorDao aggregatorDao;
    @Inject private LicensedComponentService licensedComponentService;
    
    @Override
    public void addAggregator(Aggregator aggregator) {
        aggregatorDao.insert(aggregator);
    }

    @Override
    public Iterable<Aggregator> retrieveAggregators() {
        return licensedComponentService.get(aggregatorDao.find());
    }

    @Override
    public Aggregator retrieveAggregator(String name) {
        return licensedComponentService.get(aggregatorDao.find(name));
    }

    @Override
    public void updateAggregator(Aggregator aggregator) {
        // The update is keyed by the aggregator's own name, which is final, so an aggregator
        // cannot be renamed this way.
        aggregatorDao.update(aggregator.getName(), aggregator);
    }

    @Override
    public void removeAggregator(String name) {
        aggregatorDao.remove(name);
    }
}
