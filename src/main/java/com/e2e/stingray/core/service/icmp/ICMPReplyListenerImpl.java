/*
 * Turns per-host ping outcomes (reply, timeout, error) into ICMPContext entries on a shared
 * response queue, and bumps the matching NetStats counter for each entry. Each pinged address is
 * fanned out to every alias address mapped to it. Timeouts are first offered to an optional retry
 * handler, and a timeout is queued only when the handler declines it. After each outcome is
 * handled, if a retry handler is set and the queue reports that nothing more can arrive, the
 * handler is flushed and shut down and the listener reports itself cancelled.
 */
package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.common.net.NetStats;
import com.e2e.stingray.core.service.ServiceException;
import com.google.common.collect.Multimap;

import java.net.InetAddress;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener for responses to IcmpPingService.ping requests.
 * This listener will be called with responses to individual addresses in an ICMPPingRequest
 * and will place them in an ICMPResponseQueue until discovery reads it and adds it to a response
 * list.
 */
public class ICMPReplyListenerImpl implements ICMPReplyListener {

    private final static Logger logger = LoggerFactory.getLogger(ICMPReplyListenerImpl.class);

    private final ICMPResponseQueueInterface icmpResponseQueue;
    /**
     * Taken from the queue, so the counters bumped here are the same ones the queue reads in
     * mightHaveNext.
     */
    private final NetStats netStats;
    private int icmpTimeOut;
    private boolean cancelled;
    /**
     * Keys are the addresses actually pinged; values are the addresses results are reported under,
     * so one reply can yield several contexts.
     */
    private Multimap<InetAddress, InetAddress> actualIpAddressToAliasIpAddressMap;
    /**
     * Optional and set after construction; while null, every timeout is queued at once.
     */
    private ICMPRetryHandler icmpRetryHandler;

    /**
     * Constructor.
     *
     * @param icmpResponseQueue the icmpResponseQueue into which IcmpContexts will be placed.
     * @param icmpTimeout User defined time out value, in best case scenario should be used in all ICMP context objects.
     */
    public ICMPReplyListenerImpl(final ICMPResponseQueueInterface icmpResponseQueue, final int icmpTimeout,
            final Multimap<InetAddress, InetAddress> actualIpAddressToAliasIpAddressMap) {
        this.icmpResponseQueue = icmpResponseQueue;
        this.netStats = icmpResponseQueue.getNetStats();
        this.icmpTimeOut = icmpTimeout;
        this.actualIpAddressToAliasIpAddressMap = actualIpAddressToAliasIpAddressMap;
    }

    /**
     * These counters are passed into addICMPResponse so it bumps the one matching the outcome once
     * per queued alias.
     */
    private final Runnable incrementHostsThrewException = new Runnable() {
        @Override
        public void run() {
            netStats.incHostsThrewException();
        }
    };

    private final Runnable incrementHostsResponded = new Runnable() {
        @Override
        public void run() {
            netStats.incHostsResponded();
        }
    };

    private final Runnable incrementHostsTimedOut = new Runnable() {
        @Override
        public void run() {
            netStats.incHostsTimedOut();
        }
    };

    @Override
    public void onTimeout(final InetAddress inetAddress, final long timeout) {
        logger.debug(inetAddress.getHostAddress() + " - host timeout, Timeout : " + timeout + " ms");
        // The handler returns true when the host is queued for a later ping (or already pending),
        // so no result is recorded yet; false (pool shut down or retries used up) records the
        // timeout now.
        if (icmpRetryHandler == null || !icmpRetryHandler.performICMPRetry(inetAddress)) {
            addICMPResponse(inetAddress, false, convertLongToInt(timeout), null, incrementHostsTimedOut);
        }
    }

    @Override
    public void onReply(final InetAddress inetAddress, final long responseTime) {
        logger.debug(inetAddress.getHostAddress() + " - host responded, Ping time : " + responseTime + " ms");
        addICMPResponse(inetAddress, true, convertLongToInt(responseTime), null, incrementHostsResponded);
    }

    @Override
    public void onError(final InetAddress inetAddress, final int errorCode, final long responseTime) {
        logger.debug("Host threw exception: " + inetAddress.getHostAddress() + " Error code: " + errorCode
                + ", Ping time : " + responseTime + " ms");
        addICMPResponse(inetAddress, false, convertLongToInt(responseTime), errorCode, incrementHostsThrewException);
    }

    void addICMPResponse(final InetAddress inetAddress, final boolean reachableByIcmp, final int responseTime,
            final Integer errorCode, final Runnable increment) {
        Collection<InetAddress> aliasIpAddresses = getAliasIpAddressesFromActualIpAddress(inetAddress);
        try {
            if (aliasIpAddresses != null && !aliasIpAddresses.isEmpty()) {
                // ICMPResponseQueueImpl.mightHaveNext locks this same object, so it never sees a
                // context queued without its counter bumped. For example, host A mapped to aliases
                // B and C yields two contexts and two increments under one lock.
                synchronized (icmpResponseQueue) {
                    for (InetAddress ipAddress : aliasIpAddresses) {
                        icmpResponseQueue.addICMPResponse(createICMPContext(ipAddress, reachableByIcmp, responseTime,
                                errorCode != null ? "Error code:" + errorCode : null));
                        increment.run();
                    }
                }
            } else {
                // A reply from an address with no aliases is queued under that address as
                // unreachable and counted as an exception.
                String message = "Received response from unexpected host " + inetAddress;
                logger.warn(message);
                synchronized (icmpResponseQueue) {
                    icmpResponseQueue.addICMPResponse(createICMPContext(inetAddress, false, responseTime, message));
                    netStats.incHostsThrewException();
                }
            }

        } finally {
            // Runs in finally so the end-of-run check happens even if queueing throws.
            if (icmpRetryHandler != null && !icmpResponseQueue.mightHaveNext()) {
                icmpRetryHandler.flushAndShutdown();
                cancelled = true;
            }
        }
    }

    public void setICMPRetryHandler(final ICMPRetryHandler icmpRetryHandler) {
        this.icmpRetryHandler = icmpRetryHandler;
    }

    public ICMPRetryHandler getIcmpRetryHandler() {
        return icmpRetryHandler;
    }

    public ICMPResponseQueueInterface getIcmpResponseQueue() {
        return icmpResponseQueue;
    }

    Collection<InetAddress> getAliasIpAddressesFromActualIpAddress(final InetAddress inetAddress) {
        return actualIpAddressToAliasIpAddressMap.get(inetAddress);
    }

    private ICMPContext createICMPContext(final InetAddress inetAddress, final boolean reachableByIcmp,
            final int responseTime, final String errorMessage) {
        ICMPContext icmpContext = new ICMPContext(inetAddress);
        // Every context carries the configured timeout, whatever the measured response time was.
        icmpContext.setIcmpTimeout(icmpTimeOut);
        icmpContext.setReachableByIcmp(reachableByIcmp);
        icmpContext.setIcmpResponseTime(responseTime);
        icmpContext.setException(errorMessage != null ? new ServiceException(errorMessage) : null);
        return icmpContext;
    }

    private int convertLongToInt(long l) {
        // Narrowing keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps to a negative
        // int.
        return Long.valueOf(l).intValue();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
