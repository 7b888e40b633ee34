package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.service.service.ManagedService;

import java.net.InetAddress;
import java.util.Collection;

/**
 * IcmpPingService encapsulates a single Service layer
 * function that can ping multiple InetAddresses via Icmp Ping.
 *
 */
public interface IcmpPingService extends ManagedService {

    /**
     * Transmits Icmp ping to address with the given timeout
     *
     * @param address to be pinged
     * @param timeout the time in milliseconds to wait for a reply
     *
     * @return true if the address is reached; false if not
     */
    boolean ping(InetAddress address, int timeout);

    /**
     * Pings the list of provided addresses asynchronously.
     * The timeout in milliseconds to wait for a reply.
     * Optionally notifies listener when respective reply is received.
     *
     * @param addresses list of addresses to ping.
     * @param listener  to be notified on response or exceptions.
     * @param timeout   the timeout in milliseconds to wait for a reply.
     * @param priority the priority of ICMP execution.
     */
    void ping(Collection<InetAddress> addresses, ICMPReplyListener listener, int timeout, int priority);

}
