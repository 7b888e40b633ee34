package com.e2e.stingray.core.service.logistics;

import com.e2e.stingray.core.data.dao.logistics.ServiceProviderDao;
import com.e2e.stingray.core.data.model.logistics.ServiceProvider;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ServiceProviderServiceImpl implements ServiceProviderService {

    /**
     * The field has the same simple name as its type. Java resolves ServiceProviderDao.insert and
     * the other calls to this injected field, not to static methods.
     */
    @Inject
    private ServiceProviderDao ServiceProviderDao;

    @Override
    public void addServiceProvider(ServiceProvider serviceProvider) {
        ServiceProviderDao.insert(serviceProvider);
    }

    @Override
    public ServiceProvider retrieveServiceProvider(String name) {
        return ServiceProviderDao.find(name);
    }

    @Override
    public Iterable<ServiceProvider> retrieveServiceProviders() {
        return ServiceProviderDao.find();
    }

    /**
     * Keyed by getName(), the same key retrieveServiceProvider looks up.
     */
    @Override
    public void updateServiceProvider(ServiceProvider serviceProvider) {
        ServiceProviderDao.update(serviceProvider.getName(), serviceProvider);
    }

    @Override
    public void removeServiceProvider(String id) {
        ServiceProviderDao.remove(id);

    }

}
