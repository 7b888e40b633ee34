/*
 * Declares create, read, update and delete operations for ServiceProvider records, with single
 * lookups and removals keyed by a string.
 */
package com.e2e.stingray.core.service.logistics;

import com.e2e.stingray.core.data.model.logistics.ServiceProvider;

public interface ServiceProviderService {

    void addServiceProvider(ServiceProvider serviceProvider);

    ServiceProvider retrieveServiceProvider(String id);

    Iterable<ServiceProvider> retrieveServiceProviders();

    void updateServiceProvider(ServiceProvider serviceProvider);

    void removeServiceProvider(String id);
}
