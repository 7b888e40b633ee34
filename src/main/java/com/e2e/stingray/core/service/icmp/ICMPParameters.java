package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.service.ServiceException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Timing settings for one ICMP batch. ICMPExecutor copies them per batch, so changes made after
 * pingHosts do not reach pings already running.
 */
public class ICMPParameters
{
    protected long icmpTimeoutInMillis;

    protected int numberOfRetryAttempts;

    protected long icmpRetryTimeoutInMillis;

    protected long retryIntervalInMillis;

    /**
     * Time between sending out two (consecutive) ICMP ping requests.
     */
    protected long icmpDelayIntervalInMillis;

    protected int numThreads;
    
    /**
     * A fixed time per ping that is added to the timeout in the waiting-time estimate.
     */
    protected int pingTime;

    /**
     * Create an ICMP parameters
     * 
     * @param icmpTimeoutInMillis time to wait for an ICMP response in milliseconds
     * @param icmpDelayIntervalInMillis time between sending out two (consecutive) ICMP ping
     *            requests in milliseconds
     * @param icmpRetryTimeoutInMillis time to wait for an ICMP response in a retry (in milliseconds)
     * @param retryIntervalInMillis timeout before retry
     * @param numberOfRetryAttempts number of retry for ICMP test
     * @param numThreads number of ping worker threads
     * @param pingTime time of a single ping, added to the timeout
     */
    public ICMPParameters(long icmpTimeoutInMillis, long icmpDelayIntervalInMillis,
            long icmpRetryTimeoutInMillis, long retryIntervalInMillis, int numberOfRetryAttempts,
            int numThreads, int pingTime)
    {
        this.icmpTimeoutInMillis = icmpTimeoutInMillis;
        this.icmpDelayIntervalInMillis = icmpDelayIntervalInMillis;
        this.icmpRetryTimeoutInMillis = icmpRetryTimeoutInMillis;
        this.retryIntervalInMillis = retryIntervalInMillis;
        this.numberOfRetryAttempts = numberOfRetryAttempts;
        this.numThreads = numThreads;
        this.pingTime = pingTime;
    }

    public ICMPParameters(ICMPParameters icmpParameters)
    {
        if (icmpParameters == null)
        {
            throw new IllegalArgumentException("ICMP parameters must not be null");
        }
        try
        {
            // copy only ICMPParameters properties to new bean
            BeanUtils.copyProperties(this, icmpParameters);
        }
        catch (Exception e)
        {
            throw new ServiceException("Failed to copy ICMP parameters bean", e);
        }
    }

    /**
     * How much time is the longest wait time with ICMP. May include last ping delay time.
     * 
     * @param numberOfHosts number of hosts to ping
     * @return the maximum polling time in milliseconds, including retries
     */
    public long calculateMaxPollingTimeInMillis(int numberOfHosts)
    {
        // Worked example: with a first round of 24800, 3 retries, a retry round of 24800 and a
        // retry interval of 1000, the total is 24800 + 3 * (24800 + 1000) = 102200.
        return calculateMaxWaitingTimeForICMPResponses(numberOfHosts, icmpTimeoutInMillis)
                + (
                calculateMaxWaitingTimeForICMPResponses(numberOfHosts, icmpRetryTimeoutInMillis) + retryIntervalInMillis)
                * numberOfRetryAttempts;
    }

    /**
     * numThreads must be positive, or the division throws ArithmeticException. Integer division
     * applies, so 120 hosts on 50 threads count as 2 pings per worker. Example: 100 hosts, 50
     * threads, delay 200, timeout 5000 and pingTime 0 give 49 * 200 + 1 * 10000 + 5000 = 24800.
     */
    public long calculateMaxWaitingTimeForICMPResponses(int numHosts, long timeout)
    {
        int numWorkers = Math.min(numHosts, numThreads);
        int numPings = Math.max(numHosts / numThreads, 1);

        // This local shadows the field and holds one ping's own time plus the timeout.
        long pingTime = this.pingTime + timeout;
        long waitTime = numWorkers * icmpDelayIntervalInMillis;
        // A round lasts until the slowest ping times out or until all worker starts have been
        // spaced out by the delay, whichever takes longer.
        long totalPingTime = Math.max(pingTime, waitTime);

        return (numWorkers - 1) * icmpDelayIntervalInMillis + (numPings - 1) * totalPingTime
                + pingTime;
    }

    /**
     * @return the icmpDelayInterval
     */
    public long getIcmpDelayIntervalInMillis()
    {
        return icmpDelayIntervalInMillis;
    }

    public void setIcmpDelayIntervalInMillis(long icmpDelayInterval)
    {
        this.icmpDelayIntervalInMillis = icmpDelayInterval;
    }

    public long getIcmpTimeoutInMillis()
    {
        return icmpTimeoutInMillis;
    }

    public void setIcmpTimeoutInMillis(long icmpTimeoutInMillis)
    {
        this.icmpTimeoutInMillis = icmpTimeoutInMillis;
    }

    /**
     * @return Returns the numberOfRetryAttempts.
     */
    public int getNumberOfRetryAttempts()
    {
        return numberOfRetryAttempts;
    }

    /**
     * @param numberOfRetryAttempts The numberOfRetryAttempts to set.
     */
    public void setNumberOfRetryAttempts(int numberOfRetryAttempts)
    {
        this.numberOfRetryAttempts = numberOfRetryAttempts;
    }

    public long getIcmpRetryTimeoutInMillis()
    {
        return icmpRetryTimeoutInMillis;
    }

    public void setIcmpRetryTimeoutInMillis(long icmpRetryTimeout)
    {
        this.icmpRetryTimeoutInMillis = icmpRetryTimeout;
    }

    public long getRetryIntervalInMillis()
    {
        return retryIntervalInMillis;
    }

    public void setRetryIntervalInMillis(long retryInterval)
    {
        this.retryIntervalInMillis = retryInterval;
    }

    public int getNumThreads()
    {
        return numThreads;
    }

    public void setNumThreads(int numThreads)
    {
        this.numThreads = numThreads;
    }

    public int getPingTime()
    {
        return pingTime;
    }

    public void setPingTime(int pingTime)
    {
        this.pingTime = pingTime;
    }
    
    @Override
    public String toString()
    {
        return "ICMP Parameter:" + "\n\ticmp timeout: " + icmpTimeoutInMillis
                + "\n\ticmp delay interval: " + icmpDelayIntervalInMillis
                + "\n\ticmp number of retries: " + numberOfRetryAttempts
                + "\n\ticmp retry timeout: " + icmpRetryTimeoutInMillis
                + "\n\ticmp retry interval: " + retryIntervalInMillis
                + "\n\ticmp ping time: " + pingTime;
    }
}
