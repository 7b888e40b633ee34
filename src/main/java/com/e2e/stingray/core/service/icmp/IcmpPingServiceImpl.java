package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.data.model.configuration.IcmpConfiguration;
import com.e2e.stingray.core.data.model.configuration.PingServiceConfiguration;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.ping.PingReply;
import com.e2e.stingray.core.service.ping.PingRequest;
import com.e2e.stingray.core.service.ping.PingService;
import com.e2e.stingray.core.service.ping.PingStatus;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues ping requests by priority; one dispatcher thread hands them to a fixed pool, with at most
 * numThreads pings in flight and an optional minimum spacing of delay milliseconds between starts.
 */
public class IcmpPingServiceImpl extends AbstractManagedService implements IcmpPingService {

    private static final Logger logger = LoggerFactory.getLogger(IcmpPingServiceImpl.class);

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private PingService pingService;

    protected ExecutorService executorService;
    protected int numThreads;
    private int delay;
    private BlockingQueue<PingDevice> queue;
    /**
     * Holds numThreads permits: the dispatcher takes one before each hand-off and PingDevice.run
     * returns it, so the pool's own queue never builds up.
     */
    private Semaphore semaphore;
    private volatile long nextPingTime;
    private Thread pingThread;
    private volatile boolean stopped;

    /**
     * Gives each request a number that breaks ties between equal priorities in submission order.
     */
    private final AtomicLong seq = new AtomicLong(0);

    @Override
    public void initService() {
        logger.info("initialize Icmp Ping Service");
        try {
            IcmpConfiguration icmpConfiguration = configurationService.retrieveConfiguration(IcmpConfiguration.class);
            PingServiceConfiguration configuration = configurationService.retrieveConfiguration(PingServiceConfiguration.class);
            this.numThreads = configuration.getNumThreads();
            this.delay = icmpConfiguration.getPingDelay();
            // Created here, not at start, so initService must run before any batch ping is queued.
            this.queue = new PriorityBlockingQueue<>();
            this.semaphore = new Semaphore(numThreads);
        } catch (Exception e) {
            throw new ServiceException("Could not initialize Icmp Ping Service", e);
        }
    }

    @Override
    public void startService() {
        logger.info("Icmp Ping Service started");
        try {

            stopped = false;

            executorService = getExecutorService();

            // a daemon thread doesn't prevent the jvm from exiting
            pingThread = new Thread(this::pingDevices, "ping-executor");
            pingThread.setDaemon(true);
            pingThread.start();

        } catch (Exception e) {
            throw new ServiceException("Could not start Icmp Ping Service", e);
        }
    }

    /**
     * Returns the executor service.
     *
     * @return An ExecutorService instance.
     */
    public ExecutorService getExecutorService() {
        // Daemon threads named ping-0, ping-1 and so on; a new pool is built on every start.
        return Executors.newFixedThreadPool(numThreads, new ThreadFactoryBuilder().setNameFormat("ping-%d").setDaemon(true).build());
    }

    /**
     * Sends an ICMP echo request to a host within a timeout period.
     *
     * @param inetAddress the host address
     * @param timeout     the timeout in milliseconds
     * @return true if the host responds to the echo request.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean ping(InetAddress inetAddress, int timeout) {
        // Runs synchronously on the caller's thread, bypassing the queue, semaphore and delay.
        PingRequest request = new PingRequest(inetAddress.getHostAddress(), timeout);
        PingReply reply = pingService.ping(request);
        return reply.isReachable();
    }

    /**
     * <p>Sends a list of ICMP echo request to the given hosts and waits until all responses are received or timeout occurs
     *
     * @param addresses a list of host addresses
     * @param listener  a listener to receive ICMP replies
     * @param timeout   the timeout in milliseconds
     * @param priority  the priority of the request in the queue. A lower value has a higher priority.
     */
    @Override
    public void ping(Collection<InetAddress> addresses, ICMPReplyListener listener, int timeout, int priority) {
        // One count per address; an empty collection returns at once. After an interrupt the
        // method returns while pings may still be pending and listener calls can still arrive.
        final CountDownLatch latch = new CountDownLatch(addresses.size());
        for (InetAddress address : addresses)
            queue.add(new PingDevice(address.getHostAddress(), timeout, priority, listener, latch));
        try {
            logger.debug("waiting for ping replies...");
            latch.await();
            logger.debug("done waiting for ping replies");
        } catch (InterruptedException e) {
            logger.debug("interrupted waiting for ping replies");
        }
    }

    private class PingDevice implements Runnable, Comparable<PingDevice> {

        private final String ipAddress;
        private final int timeout;
        private final int priority;
        private final ICMPReplyListener listener;
        private final CountDownLatch latch;
        private final long seqNum;

        PingDevice(String ipAddress, int timeout, int priority, ICMPReplyListener listener, CountDownLatch latch) {
            this.ipAddress = ipAddress;
            this.timeout = timeout;
            this.priority = priority;
            this.listener = listener;
            this.latch = latch;
            this.seqNum = seq.getAndIncrement();
        }

        @Override
        public void run() {
            try {
                // A cancelled listener skips the ping, but the finally block still counts down and
                // releases the permit. After a stop the request fails as an error.
                if (listener.isCancelled())
                    return;
                if (stopped)
                    throw new ServiceException("Icmp Ping Service stopped");

                PingRequest request = new PingRequest(ipAddress, timeout);
                PingReply reply = pingService.ping(request);
                InetAddress inetAddress = InetAddress.getByName(reply.getIpAddress());

                // Reachable gives onReply, status OK without a reply counts as a timeout, and any
                // other status goes to onError with its code.
                if (reply.isReachable())
                    listener.onReply(inetAddress, reply.getResponseTime());
                else if (reply.getStatus() == PingStatus.OK)
                    listener.onTimeout(inetAddress, reply.getResponseTime());
                else
                    listener.onError(inetAddress, reply.getStatus().getErrorCode(), reply.getResponseTime());
            } catch (Throwable t) {
                // Any failure, including host resolution, is reported as UNKNOWN_ERR with response
                // time 0.
                logger.debug("error trying to ping {}", ipAddress, t);
                try {
                    listener.onError(InetAddress.getByName(ipAddress), PingStatus.UNKNOWN_ERR.getErrorCode(), 0);
                } catch (UnknownHostException ignore) {
                    logger.debug("unknown host {} for ping request", ipAddress);
                }
            } finally {
                // Must run for every task; otherwise the caller waits forever on the latch and the
                // dispatcher runs out of permits.
                latch.countDown();
                semaphore.release();
            }
        }

        @Override
        public int compareTo(PingDevice o) {
            // A lower value runs first, e.g. priority 1 before 5; equal priorities run in
            // submission order.
            int result = Integer.compare(priority, o.priority);
            if (result != 0)
                return result;
            else
                return Long.compare(seqNum, o.seqNum);
        }
    }

    private void pingDevices() {
        while (!stopped) {
            PingDevice ping = null;
            boolean acquired = false;
            try {
                // The head is removed before waiting for a permit, so a higher-priority request
                // arriving meanwhile cannot overtake it.
                ping = queue.take();
                semaphore.acquire();
                acquired = true;
                if (delay > 0) {
                    Thread.sleep(calcDelay(delay));
                }
                executorService.execute(ping);
            } catch (InterruptedException | RejectedExecutionException e) {
                // The interrupt from stopService ends the loop whether it comes during take,
                // acquire or sleep.
                logger.debug("interrupted... stopping");
                if (ping != null)
                    queue.add(ping);
                if (acquired)
                    semaphore.release();
                stopped = true;
            }
        }
    }

    /**
     * Spaces pings reqDelay apart. With reqDelay 100: a call at 1000 when idle waits 0 and sets
     * next to 1100; a call at 1030 waits 70 and sets next to 1200.
     */
    private synchronized long calcDelay(long reqDelay) {
        long now = System.currentTimeMillis();
        long delay;
        if (now > nextPingTime) {
            delay = 0;
            nextPingTime = now + reqDelay;
        } else {
            delay = nextPingTime - now;
            nextPingTime += reqDelay;
        }
        return delay;
    }

    @Override
    public void stopService() {
        logger.info("Icmp Ping Service stopped");
        // shutdownNow interrupts running pings; the dispatcher is then interrupted out of its
        // blocking call and joined. The requests that never ran, in the pool or in the queue that
        // the next start replaces, are then failed, so no batch waits on them.
        List<Runnable> notRun = executorService.shutdownNow();
        stopped = true;
        pingThread.interrupt();
        try {
            pingThread.join();
        } catch (InterruptedException e) {
            logger.debug("error stopping ping thread", e);
        }
        queue.drainTo(notRun);
        notRun.forEach(Runnable::run);
    }
}
