package com.e2e.stingray.core.service.icmp;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ICMPRetryHandler will retry the ICMP requests for the hosts that no reply received within the ICMP task running time
 */
public class ICMPRetryHandler {

    private final static Logger logger = LoggerFactory.getLogger(ICMPRetryHandler.class);

    // Initial delay before the first periodic retry run
    private static final long INITIAL_WAIT_TIME_IN_MILLIS = 1000;

    /**
     * This holds attempts per host for the handler's whole life and is never reset, so the limit
     * applies across all cycles.
     */
    private Map<InetAddress, Integer> retryCountMap;

    // Thread pool should use Executors.newSingleThreadScheduledExecutor() to avoid multiple threads running periodic
    // ping concurrently that might cause overwrite Expired Time value.
    private final ScheduledExecutorService retryThreadPool;

    private Runnable retryExecutor;

    private ScheduledFuture periodicTask;

    private IcmpPingService icmpPingService;

    private ICMPReplyListenerImpl listener;

    // List of hosts needed for next ping cycle. Accesses are guarded by lock.
    private Set<InetAddress> retryHosts;

    /**
     * The lock guards retryHosts, retryCountMap and the start of periodicTask. It must be
     * reentrant because performICMPRetry calls startRetryHandler while holding it, and a pool run
     * calls flushAndShutdown.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private ICMPParameters icmpParameters;

    private int priority;

    /**
     * This is the deadline in epoch milliseconds after which a run that finds no pending hosts
     * shuts the handler down.
     */
    private AtomicLong expiredTime = new AtomicLong(0);

    /**
     * Constructor. Creates an initial map which will be used to keep the number of retries for all hosts that
     * are added for ICMP retry.
     *
     * @param icmpPingService IcmpPingService for retry original ICMP ping request
     * @param listener        The listener of ICMP ping request
     * @param parameters      ICMP parameters that will be used for re-send ICMP ping request
     * @param priority        ICMP priority
     */
    public ICMPRetryHandler(final IcmpPingService icmpPingService, final ICMPReplyListenerImpl listener,
            final ICMPParameters parameters, final int priority) {
        if (icmpPingService == null) {
            throw new IllegalArgumentException("Icmp Ping Service must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("ICMP listener must not be null");
        }
        if (parameters == null) {
            throw new IllegalArgumentException("ICMP parameters must not be null");
        }
        logger.debug("Create ICMP retry handler using parameters. {}", parameters.toString());

        this.icmpPingService = icmpPingService;
        this.listener = listener;
        this.icmpParameters = parameters;
        this.priority = priority;

        retryCountMap = Maps.newHashMap();

        retryHosts = Sets.newHashSet();

        retryThreadPool = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder().setNameFormat("icmp-retry-executor-%d").setDaemon(true).build());

    }

    /**
     * Start the periodic retry task, unless it is already running.
     */
    protected void startRetryHandler() {
        lock.lock();
        try {
            if (periodicTask != null) {
                return;
            }
            retryExecutor = new RetryExecutor();
            // The first run starts after 1000 ms, and each later run starts one retry interval
            // after the previous run finishes.
            periodicTask = this.retryThreadPool.scheduleWithFixedDelay(retryExecutor, INITIAL_WAIT_TIME_IN_MILLIS,
                    icmpParameters
                            .getRetryIntervalInMillis(), TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Update expired time for re-send ICMP ping request
     *
     * @param numberOfHosts Size of hosts
     */
    protected void updateExpiredTime(final int numberOfHosts) {
        final long newExpiredTime = System.currentTimeMillis() + icmpParameters
                .calculateMaxWaitingTimeForICMPResponses
                        (numberOfHosts, icmpParameters.getIcmpRetryTimeoutInMillis());
        long currentExpiredTime;
        // The deadline only ever moves later. With a stored 10000 and a new 9000, the value stays
        // 10000 even under concurrent callers.
        do {
            currentExpiredTime = expiredTime.get();
            if (newExpiredTime <= currentExpiredTime) {
                return;
            }
        } while (!expiredTime.compareAndSet(currentExpiredTime, newExpiredTime));
        logger.debug("New retry handler expired time: {}", expiredTime);
    }

    /**
     * Perform ICMP retry for hosts that no reply received within the ICMP ping request running time.
     *
     * @param host Host which not received reply from ICMP ping request
     *
     * @return True if host has been added for ICMP retry
     */
    public boolean performICMPRetry(final InetAddress host) {

        if (host == null) {
            throw new IllegalArgumentException("Host must not be null");
        }

        lock.lock();
        try {
            // Skip doing retry - No point retry if shutdown is called
            if (this.retryThreadPool.isShutdown()) {
                logger.debug("Thread pool is already shutdown - No more ICMP retry");
                return false;
            }

            // Duplicate host - No need to retry
            if (retryHosts.contains(host)) {
                return true;
            }

            Integer counter = retryCountMap.get(host);
            if (counter == null) {
                counter = 0;
            }

            counter = counter + 1;

            // The number of retries has exceeded the max retries. Skip ICMP retry for this host
            if (counter > icmpParameters.getNumberOfRetryAttempts()) {
                logger.debug("The number of retries has exceeded the max retries {} - Skip ICMP retry for host {}",
                        icmpParameters
                                .getNumberOfRetryAttempts(), host);
                return false;
            }

            retryCountMap.put(host, counter);
            retryHosts.add(host);

            // startRetryHandler takes the lock again, which is allowed because the lock is
            // reentrant.
            if (periodicTask == null) {
                startRetryHandler();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Flush and shutdown ICMP retry handler
     */
    public void flushAndShutdown() {

        lock.lock();
        try {
            // Only the first call has any effect. Later calls, including the one from the flush
            // run itself, return here.
            if (retryThreadPool == null || retryThreadPool.isShutdown()) {
                return;

            }

            try {
                // Immediate run retry executor
                Runnable retryExecutor = new RetryExecutor();
                // This is scheduled before shutdown. The pool's default policy still runs delayed
                // tasks already queued, but it cancels the periodic task, so this final pass is
                // the last run.
                retryThreadPool.schedule(retryExecutor, 0, TimeUnit.MILLISECONDS);

                // Retry for all pending hosts and then shutdown thread pool

            } finally {
                logger.debug("Shutdown thread pool of ICMP retry handler");
                // After shutdown, performICMPRetry returns false, so later timeouts go straight to
                // the queue.
                retryThreadPool.shutdown();
            }
        } finally {
            lock.unlock();
        }
    }

    private List<InetAddress> getPingListAndClear() {
        lock.lock();
        try {
            if (retryHosts.isEmpty()) {
                return Collections.emptyList();
            }

            // The set is copied and cleared under the lock, so hosts added while this batch is
            // pinged wait for the next cycle.
            List<InetAddress> hosts = Lists.newArrayList(retryHosts);
            retryHosts.clear();
            return hosts;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Get the list of hosts needed to retry and its number performed ICMP retry
     *
     * @return Map of hosts and number performed ICMP retry
     */
    public Map<InetAddress, Integer> getRetryCountMap() {
        return Maps.newHashMap(retryCountMap);
    }

    public ScheduledExecutorService getRetryThreadPool() {
        return retryThreadPool;
    }

    public Set<InetAddress> getRetryHosts() {
        // This returns the live set, not a copy, so callers see it change outside the lock.
        return retryHosts;
    }

    protected Runnable getRetryExecutor() {
        return retryExecutor;
    }

    protected long getExpiredTime() {
        return expiredTime.get();
    }

    protected void setExpiredTime(final long expiredTime) {
        this.expiredTime.set(expiredTime);
    }

    protected ScheduledFuture getPeriodicTask() {
        return periodicTask;
    }

    private class RetryExecutor implements Runnable {
        @Override
        public void run() {
            // Get hosts needed for Ping
            List<InetAddress> hosts = getPingListAndClear();
            if (hosts.isEmpty()) {
                // While before the deadline, empty runs keep polling so late timeouts can still be
                // retried.
                if (System.currentTimeMillis() > expiredTime.get()) {
                    logger.debug("Current time has passed expired time: {}", expiredTime);
                    flushAndShutdown();
                }

                return;
            }

            // The deadline is extended from this batch's size before sending, for example now +
            // calculateMaxWaitingTimeForICMPResponses(5, retry timeout) for 5 hosts.
            updateExpiredTime(hosts.size());
            try {
                logger.debug("Re-send ICMP request to hosts: {}", hosts);
                // The ping runs on the retry thread with the same listener and queue. A host that
                // times out again re-enters performICMPRetry and counts one more attempt.
                ICMPPingRequest pingRequest = new ICMPPingRequest(hosts, listener, listener.getIcmpResponseQueue(),
                        icmpPingService, (int) icmpParameters.getIcmpRetryTimeoutInMillis(), priority);
                pingRequest.run();
            } catch (Throwable e) {
                logger.error("Failed to send ICMP retry ping", e);
                flushAndShutdown();
            }
        }
    }
}
