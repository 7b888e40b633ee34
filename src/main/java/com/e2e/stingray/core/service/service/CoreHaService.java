/*
 * Ties the core services to the HA lock: gaining the lock starts them through CoreServiceManager
 * and losing it stops them. stop halts the HA checks before stopping the manager.
 */
package com.e2e.stingray.core.service.service;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class CoreHaService extends HaService implements ManagedService {

    @Inject
    private CoreServiceManager coreServiceManager;

    @Override
    public void startService() {

        coreServiceManager.startServices();
    }

    @Override
    public void stopService() {

        coreServiceManager.stopServices();
    }

    @Override
    public void stop() {

        super.stop();
        coreServiceManager.stop();
    }
}
