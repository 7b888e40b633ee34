package com.e2e.stingray.core.service.icmp;

import java.net.InetAddress;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that hands one batch to IcmpPingService.ping on an executor thread. Replies reach the
 * queue through the listener.
 */
public class ICMPPingRequest implements Runnable
{
    private final Logger logger = LoggerFactory.getLogger(ICMPPingRequest.class);

    private Collection<InetAddress> ipsToPing;

    private ICMPReplyListener icmpReplyListener;

    private ICMPResponseQueueInterface icmpResponseQueue;

    private final IcmpPingService icmpPingService;

    private final int icmpTimeout;

    private final int priority;

    /**
     * Volatile because cancel runs on another thread and must see the value written in run.
     */
    private volatile Thread pingThread;

    /**
     * Construct an ICMP Ping Request.
     * 
     * @param ipsToPing - Set of IP addresses to ping
     * @param icmpReplyListener - callback listener
     * @param icmpResponseQueue - the queue where the ICMP replies are put for consumption by the
     *            polling job thread
     * @param icmpPingService - the ICMP service
     * @param icmpTimeout - the ICMP timeout in milliseconds
     * @param priority - the priority passed to the ICMP service
     */
    public ICMPPingRequest(Collection<InetAddress> ipsToPing, ICMPReplyListener icmpReplyListener,
            ICMPResponseQueueInterface icmpResponseQueue, IcmpPingService icmpPingService,
            int icmpTimeout, int priority)
    {
        // Only the ping service is checked; the other arguments are stored as given.
        if (icmpPingService == null)
        {
            throw new IllegalArgumentException("Icmp Ping Service must not be null");
        }
        this.ipsToPing = ipsToPing;
        this.icmpReplyListener = icmpReplyListener;
        this.icmpResponseQueue = icmpResponseQueue;
        this.icmpPingService = icmpPingService;
        this.icmpTimeout = icmpTimeout;
        this.priority = priority;
    }

    /**
     * Execute the ICMP Ping Request
     */
    @Override
    public void run()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("BEGIN - Batch ICMP (" + ipsToPing + ")");
        }

        long beginPingHostsTime = System.currentTimeMillis();
        try
        {
            // Recorded before the ping so cancel can interrupt a blocking ping. A cancel that
            // arrives before this line does nothing.
            pingThread = Thread.currentThread();

            // call the IcmpPingService.ping() method as a job
            icmpPingService.ping(ipsToPing, icmpReplyListener, icmpTimeout, priority);
        }
        catch (Throwable e)
        {
            // Signal the waiting thread that there was an error.
            logger.error("ICMP: A network error occurred when pinging hosts:" + ipsToPing, e);
            // Throwable is caught so that no failure escapes into the pool thread. The consumer is
            // woken instead of waiting for replies that will not arrive.
            icmpResponseQueue.interruptWaitingThread();
        }
        finally
        {
            synchronized (this)
            {
                pingThread = null;
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("END - Batch ICMP (" + ipsToPing + "). Ping hosts took "
                    + (System.currentTimeMillis() - beginPingHostsTime) + " ms");
        }
    }

    public void cancel()
    {
        logger.debug("cancel ICMP ping request");
        synchronized (this)
        {
            if (pingThread != null)
            {
                pingThread.interrupt();
            }
        }
    }
}
