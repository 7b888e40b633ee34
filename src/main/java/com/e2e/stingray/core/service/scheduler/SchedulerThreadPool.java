/*
 * Supplies Quartz with worker threads from a ThreadPoolExecutor that has no core threads and no
 * practical maximum, handing each job straight to an idle thread or a new daemon thread named
 * scheduler-N. Idle threads end after the configured timeout in seconds.
 */
package com.e2e.stingray.core.service.scheduler;

import com.e2e.stingray.core.data.model.configuration.SchedulerConfiguration;
import com.e2e.stingray.core.service.ServiceLocator;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.quartz.spi.ThreadPool;

public class SchedulerThreadPool implements ThreadPool {
    private ThreadPoolExecutor executor;

    public SchedulerThreadPool() {
    	SchedulerConfiguration schedulerConfiguration = ServiceLocator.getConfigurationService()
    			.retrieveConfiguration(SchedulerConfiguration.class);
        // Quartz builds this class by name, so the idle timeout is looked up through
        // ServiceLocator; the SynchronousQueue holds no tasks, so each one needs a free or new
        // thread.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, schedulerConfiguration.getIdleThreadTimeout().intValue(), TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactoryBuilder().setNameFormat("scheduler-%d").setDaemon(true).build());
    }

    @Override
    public boolean runInThread(Runnable runnable) {
        executor.execute(runnable);
        // Reports success every time, since with an unlimited maximum a running executor always
        // finds or starts a thread.
        return true;
    }

    @Override
    public int blockForAvailableThreads() {
    	// Claims unlimited free threads, so Quartz never waits for one before handing out a job.
    	return Integer.MAX_VALUE;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void shutdown(boolean waitForComplete) {
        if (waitForComplete) {
            executor.shutdown();
        } else {
            // shutdownNow interrupts running workers; QuartzScheduler.shutdown reaches this path
            // by passing false.
            executor.shutdownNow();
        }
    }

    @Override
    public int getPoolSize() {
        // Current number of live threads, not a limit.
        return executor.getPoolSize();
    }

    @Override
    public void setInstanceId(String schedInstId) {
    }

    @Override
    public void setInstanceName(String schedName) {
    }
}
