package com.e2e.stingray.core.service.icmp;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.context.ApplicationScoped;

/**
 * Instances of this class provides the ICMPExecutor service used by the Discovery process.
 */
@ApplicationScoped
public class IcmpDiscoveryExecutor extends ICMPExecutor {
    @Override
    public ExecutorService getExecutorService() {
        // Each call creates a new pool. It reuses idle threads and otherwise adds one thread per
        // concurrent task, with no upper bound.
        return Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat("icmp-discovery-executor-%d").setDaemon(true).build());
    }
}
