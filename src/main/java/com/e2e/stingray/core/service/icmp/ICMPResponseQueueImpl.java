package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.common.net.NetStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the concurrent responses from IcmpPingService.ping(List<InetAddress> ....
 * It will continue to stay non-empty until all the outstanding hosts are processed.
 * Calling thread should call next() repeatedly to retrieve the response context.
 */
public class ICMPResponseQueueImpl implements ICMPResponseQueueInterface {

    private final static Logger logger = LoggerFactory.getLogger(ICMPResponseQueueImpl.class);

    /**
     * The queue is unbounded, so add never blocks or fails for capacity.
     */
    private final BlockingQueue<ICMPContext> icmpContextBlockingQueue = new LinkedBlockingQueue<ICMPContext>();
    private NetStats netStats;
    private ICMPPingRequest icmpPingRequest;
    private volatile boolean cancelled;
    private List<ICMPContext> completedICMPResponses;
    private ICMPParameters parameters;

    /**
     * Thread which is waiting for ICMPResponses. Will have to be interrupted if the what it was waiting for is not going
     * to arrive.
     */
    private Thread waitingThread;

    /**
     * Constructor with parameters.
     *
     * @param numHosts   to track responses info for.
     * @param parameters ICMPParameters to use.
     */
    public ICMPResponseQueueImpl(final int numHosts, final ICMPParameters parameters) {
        if (parameters == null) {
            throw new IllegalArgumentException("Parameters must not be null");
        }
        this.parameters = parameters;

        initialize(numHosts);
    }

    /**
     * private initalize method to be shared by constructor.
     *
     * @param numHosts to track responses info for.
     */
    private void initialize(final int numHosts) {
        netStats = new NetStats("ICMP", numHosts);
        completedICMPResponses = new ArrayList<ICMPContext>(numHosts);
    }

    /**
     * Get the NetStats object for this run.
     * The NetStats is used to track the number of hosts, how many have responded, etc..
     *
     * @return a NetStats object.
     */
    public NetStats getNetStats() {
        return netStats;
    }

    /**
     * Add an ICMP response to the queue.
     *
     * @param icmpContext result to add to queue.
     */
    public void addICMPResponse(final ICMPContext icmpContext) {
        icmpContextBlockingQueue.add(icmpContext);

    }

    /**
     * Add a reference to the ICMPPingRequest which will be using this queue.
     *
     * @param icmpPingRequest ICMPPingRequest which will be using this queue.
     */
    public void setIcmpPingRequest(final ICMPPingRequest icmpPingRequest) {
        this.icmpPingRequest = icmpPingRequest;
    }

    @Override
    public boolean mightHaveNext() {
        boolean noReplies;
        boolean noTasks;
        // Both values are read under the monitor the listener holds while it adds a response and
        // updates the counters, so the pair is consistent.
        synchronized (this) {
            noReplies = icmpContextBlockingQueue.isEmpty();
            noTasks = getNetStats().getOutstandingHosts() <= 0;
        }
        // This is true while responses are queued or hosts are outstanding. It is always false
        // after cancellation, even if responses remain in the queue.
        return !(noReplies && noTasks) && !cancelled;
    }

    @Override
    public ICMPContext next() {
        return next(null);
    }

    @Override
    public ICMPContext next(final Thread waitingThread) {
        ICMPContext icmpContext = null;

        try {
            // The thread is stored so cancelICMPTask and interruptWaitingThread can break the poll
            // below. next() passes null, which leaves nothing to interrupt.
            this.waitingThread = waitingThread;
            int numHosts = getNetStats().getOutstandingHosts();

            // The wait scales with the outstanding host count. Null is returned when it elapses,
            // on interrupt, or on cancellation.
            long maxPollTimeout = parameters.calculateMaxPollingTimeInMillis(numHosts);
            icmpContext = icmpContextBlockingQueue.poll(maxPollTimeout, TimeUnit.MILLISECONDS);

            if (icmpContext != null) {
                // This list is guarded by its own monitor. getCompletedICMPResponses returns the
                // same list object, so readers should lock it too.
                synchronized (completedICMPResponses) {
                    completedICMPResponses.add(icmpContext);
                }
            }
        } catch (CancellationException ce) {
            logger.warn("Unable to retrieve ICMP response due to ICMP request cancellation (possibly due to discovery cancellation) ... returning null");
        } catch (InterruptedException e) {
            // We don't care if this thread is interrupted while retrieving ICMP context
            // Simply log the message.
            logger.debug("Thread interrupted while attempting to retrieve ICMP request response... (possibly due to error with Icmp Ping Service)");
        } finally {
            this.waitingThread = null;
        }
        return icmpContext;
    }

    @Override
    public void interruptWaitingThread() {
        if (waitingThread != null) {
            waitingThread.interrupt();
        }
    }

    @Override
    public List<ICMPContext> getCompletedICMPResponses() {
        return completedICMPResponses;
    }

    @Override
    public boolean cancelICMPTask() {
        logger.debug("cancel ICMP task");

        // The interrupt is sent on every call. Cancelling the ping request happens only on the
        // first call, and the result is always true.
        if (waitingThread != null) {
            waitingThread.interrupt();
        }

        if (!cancelled) {
            if (icmpPingRequest != null) {
                icmpPingRequest.cancel();
            }

            cancelled = true;
        }

        return true;
    }

}
