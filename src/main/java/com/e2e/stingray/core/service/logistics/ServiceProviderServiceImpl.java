/*
 * Implements ServiceProviderService as an application-scoped pass-through. Each call goes straight
 * to the injected ServiceProviderDao, with no checks or caching of its own.
 */
package com.e2e.stingray.core.service.logistics;

import com.e2e.stingray.core.data.dao.logistics.ServiceProviderDao;
import com.e2e.stingray.core.data.model.logistics.ServiceProvider;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ServiceProviderServiceImpl implements ServiceProviderService {

    @Inject
    private ServiceProviderDao serviceProviderDao;

    @Override
    public void addServiceProvider(ServiceProvider serviceProvider) {
        serviceProviderDao.insert(serviceProvider);
    }

    @Override
    public ServiceProvider retrieveServiceProvider(String name) {
        return serviceProviderDao.find(name);
    }

    @Override
    public Iterable<ServiceProvider> retrieveServiceProviders() {
        return serviceProviderDao.find();
    }

    @Override
    public void updateServiceProvider(ServiceProvider serviceProvider) {
        // The DAO update is keyed by the provider's name, so the record matched is the one under
        // getName(). A null provider fails here before the DAO is reached.
        serviceProviderDao.update(serviceProvider.getName(), serviceProvider);
    }

    @Override
    public void removeServiceProvider(String id) {
        serviceProviderDao.remove(id);

    }

}
