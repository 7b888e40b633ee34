/*
 * Supplies the ping service's executor as a fixed-size pool whose size and thread-name prefix are
 * set beforehand through the setters.
 */
package com.e2e.stingray.core.service.icmp;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@InjectCoreIcmpPingService
public class CoreIcmpPingService extends IcmpPingServiceImpl
{
    private String service;
    private int numThreads;

    @Override
    public ExecutorService getExecutorService()
    {
        // Each call builds a new pool with core and maximum size both numThreads and an unbounded
        // queue, so extra tasks wait; daemon threads are named 'service-0', 'service-1' and so on.
        return new ThreadPoolExecutor(numThreads, numThreads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setNameFormat(
                        service + "-%d").setDaemon(true).build());
    }

    public void setService(String service)
    {
        this.service = service;
    }

    public void setNumThreads(int numThreads)
    {
        this.numThreads = numThreads;
    }
}
