package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.data.model.configuration.IcmpConfiguration;
import com.e2e.stingray.core.service.ServiceLocator;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.context.ApplicationScoped;

/**
 * Instances of this class provides the ICMPExecutor service for the Collection Scheduler.
 */
@ApplicationScoped
public class IcmpCollectionExecutor extends ICMPExecutor {
    @Override
    public ExecutorService getExecutorService() {

        // Each call reads the configuration again and creates a new fixed pool with that many
        // threads. The threads are daemon threads, so they never keep the JVM alive.
        IcmpConfiguration collectionIcmpConfiguration = ServiceLocator.getConfigurationService().retrieveConfiguration(IcmpConfiguration.class);
        return Executors.newFixedThreadPool(collectionIcmpConfiguration.getNumThreads(),
                new ThreadFactoryBuilder().setNameFormat("icmp-executor-%d").setDaemon(true).build());
    }

    /**
     * Get the priority associated with this ICMPExecutor.
     *
     * @return the priority
     */
    @Override
    public int getPriority() {
        return 2;
    }
}
