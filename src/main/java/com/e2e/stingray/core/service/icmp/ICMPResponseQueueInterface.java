package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.common.net.NetStats;

import java.util.List;

/**
 * ICMPResponseQueue is the interface responsible for managing ICMP responses.
 */
public interface ICMPResponseQueueInterface {

    /**
     * Get the NetStats object for this run.
     * The NetStats is used to track the number of hosts, how many have responded, etc. an ICMP response.
     *
     * @return a NetStats object.
     */
    NetStats getNetStats();

    /**
     * Add an ICMPContext object to the queue.
     *
     * @param icmpContext the ICMPContext to add.
     */
    void addICMPResponse(final ICMPContext icmpContext);

    /**
     * Add a reference to the ICMPPingRequest which will be using this queue.
     *
     * @param icmpPingRequest ICMPPingRequest which will be using this queue.
     */
    void setIcmpPingRequest(final ICMPPingRequest icmpPingRequest);

    /**
     * Returns true if the queue is not empty or tasks are outstanding, and the queue has not been cancelled.
     * Calling thread should query this method before calling {@link #next(Thread)}.
     * It will continue to stay non-empty until all the outstanding hosts are processed.
     *
     * @return true if next() should yield a non null value.
     */
    boolean mightHaveNext();

    /**
     * Returns the head of the queue, waiting if necessary for a result to become available.
     * Length of wait depends on the number of outstanding hosts.
     *
     * @return ICMPContext or null.
     */
    ICMPContext next();

    /**
     * Returns the head of the queue, waiting if necessary for a result to become available.
     * Length of wait depends on the number of outstanding hosts.
     *
     * @param thread the waiting thread.
     *
     * @return ICMPContext or null.
     */
    ICMPContext next(final Thread thread);

    /**
     * Interrupts the thread which is waiting for an ICMPContext object.
     */
    void interruptWaitingThread();

    /**
     * Cancel the processing of ICMPRequests.
     *
     * @return true if the method succeed.
     */
    boolean cancelICMPTask();

    /**
     * Return all ICMPResponses which are returned so far.
     *
     * @return all ICMPResponses.
     */
    List<ICMPContext> getCompletedICMPResponses();
}
