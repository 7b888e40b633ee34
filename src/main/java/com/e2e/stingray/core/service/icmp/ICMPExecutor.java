/*
 * Runs batch ICMP pings for host names on a pool supplied by a subclass. startService must run
 * first: it fetches the pool and priority and starts the shared ping service, which a nested CDI
 * initializer stores in a static field. pingHosts resolves names, groups aliases under their
 * actual address, links a reply listener, retry handler and ping request to a response queue,
 * submits the request and returns the queue at once. updateConfiguration resizes the pool, and
 * stopService shuts down both.
 */
package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.common.util.AddressMapper;
import com.e2e.stingray.core.data.model.configuration.IcmpConfiguration;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.service.ManagedService;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ICMPExecutor extends AbstractManagedService implements
        ManagedService
{

    private static final Logger logger = LoggerFactory.getLogger(ICMPExecutor.class);

    /**
     * Static so the nested initializer can set it; null until that initializer runs, and shared by
     * every instance.
     */
    private static IcmpPingService icmpPingService;

    private ExecutorService executorService;

    private int priority;

    @Override
    public void startService()
    {
        try
        {
            logger.info("ICMP executor started");

            executorService = getExecutorService();

            priority = getPriority();

            icmpPingService.start();
        }
        catch (Exception e)
        {
            throw new ServiceException("Could not start ICMP executor", e);
        }
    }

    public abstract ExecutorService getExecutorService();

    public int getPriority()
    {
        return 1;
    }

    /**
     * Sends out an ICMP ping request for a given collection of IP addresses
     * 
     * @param ipsToPing the hosts to ping
     * @param parameters the ICMP parameters
     */
    public ICMPResponseQueueInterface pingHosts(Collection<String> ipsToPing,
            ICMPParameters parameters)
    {
        if (parameters == null)
        {
            throw new IllegalArgumentException("ICMP parameters must not be null");
        }

        // Null or empty input returns an empty queue of size 0 without resolving names or
        // submitting work.
        if ((ipsToPing == null) || (ipsToPing.isEmpty()))
        {
            return new ICMPResponseQueueImpl(0, parameters);
        }

        // clone parameters
        ICMPParameters cloneParameters = new ICMPParameters(parameters);

        // The queue is sized by the count of input names, before resolution drops unknown hosts or
        // groups aliases under one address.
        ICMPResponseQueueInterface icmpResponseQueue = new ICMPResponseQueueImpl(
                ipsToPing.size(), cloneParameters);

        // If names a and b map to the same actual address X, the map holds X to [a, b], and X is
        // pinged once.
        Multimap<InetAddress, InetAddress> actualIpAddressToAliasIpAddressMap =
                getActualIpAddressToAliasIpAddressMap(ipsToPing);

        // callback listener for the ICMP replies
        ICMPReplyListenerImpl icmpReplyListener = new ICMPReplyListenerImpl(icmpResponseQueue,
                (int) cloneParameters.getIcmpTimeoutInMillis(), actualIpAddressToAliasIpAddressMap);

        // Add retry
        ICMPRetryHandler icmpRetryHandler = new ICMPRetryHandler(icmpPingService, icmpReplyListener,
                cloneParameters, priority);

        // The listener and retry handler refer to each other, so the handler is attached after
        // both exist.
        icmpReplyListener.setICMPRetryHandler(icmpRetryHandler);

        // send ping jobs to ICMP ping service
        ICMPPingRequest icmpPingRequest = new ICMPPingRequest(actualIpAddressToAliasIpAddressMap
                .keySet(), icmpReplyListener, icmpResponseQueue, icmpPingService,
                (int) cloneParameters.getIcmpTimeoutInMillis(), priority);

        // Set before the request is submitted, so the queue already holds it when the pool starts
        // running it.
        icmpResponseQueue.setIcmpPingRequest(icmpPingRequest);

        // add request to the job queue
        executorService.execute(icmpPingRequest);
        return icmpResponseQueue;
    }

    /**
     * In case a host is an alias, map its actual IP address to the alias address.
     * 
     * @param ipsToPing the hosts to resolve
     * @return map from actual IP addresses to the resolved host addresses
     */
    private Multimap<InetAddress, InetAddress> getActualIpAddressToAliasIpAddressMap(
            Collection<String> ipsToPing)
    {
        long beginRetrieveActualIPAndUserTime = System.currentTimeMillis();
        // initialize the new map
        Multimap<InetAddress, InetAddress> multimap = ArrayListMultimap.create();

        AddressMapper addressMapper = AddressMapper.getInstance();

        for (String hostName : ipsToPing)
        {
            try
            {
                // Unresolvable names are logged and left out, so the map can hold fewer keys than
                // the input has names.
                InetAddress inetAddress = InetAddress.getByName(hostName);
                InetAddress mappedAddress = addressMapper.getActualIpAddress(inetAddress);
                if (logger.isDebugEnabled())
                {
                    logger.debug("Mapped address (" + inetAddress + ") to ("
                            + mappedAddress.getHostAddress() + ")");
                }
                multimap.put(mappedAddress, inetAddress);
            }
            catch (UnknownHostException e)
            {
                logger.error("No IP address for the host:" + hostName + " could be found!", e);
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("ICMP Executor retrieve actual IPs and Users for "
                    + (System.currentTimeMillis() - beginRetrieveActualIPAndUserTime)
                    + " ms before ping hosts");
        }

        return multimap;
    }

    public void updateConfiguration(IcmpConfiguration configuration)
    {
        if (executorService instanceof ThreadPoolExecutor)
        {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) executorService;
            int numThreads = configuration.getNumThreads();
            // Order matters: raising the maximum before the core, and lowering the core before the
            // maximum, keeps core from exceeding maximum, which ThreadPoolExecutor rejects. For
            // example, going from 50 to 80 sets maximum then core; going from 50 to 20 sets core
            // then maximum.
            if (numThreads > executor.getMaximumPoolSize())
            {
                executor.setMaximumPoolSize(numThreads);
                executor.setCorePoolSize(numThreads);
            }
            else
            {
                executor.setCorePoolSize(numThreads);
                executor.setMaximumPoolSize(numThreads);
            }
        }
        else
        {
            // A pool that is not a ThreadPoolExecutor keeps its size; only a log line is written.
            logger.info("unable to update number of threads for ICMP executor");
        }
    }

    @Override
    public void stopService()
    {
        // shutdownNow interrupts running ping requests and drops queued ones before the ping
        // service stops.
        executorService.shutdownNow();
        icmpPingService.stop();
    }

    /**
     * Initializer for inject icmpPingService
     * 
     */
    @Initializer
    @ApplicationScoped
    static class IcmpExecutorInitializer
    {
        @Inject
        private IcmpPingService icmpPingService;

        @PostConstruct
        private void init()
        {
            // Runs after injection and makes the service available to every ICMPExecutor through
            // the static field.
            ICMPExecutor.icmpPingService = this.icmpPingService;
        }
    }

}
