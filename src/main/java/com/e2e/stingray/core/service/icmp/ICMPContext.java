/*
 * Holds one host's ping settings and its ping result inside a Commons Chain context. Settings
 * start from fixed defaults, and only the timeout has a public setter. Result fields are written
 * through package-private setters or copied as a group from another context by updatePingResult. A
 * replaceable handler defaults to one that ignores all outcomes.
 */
package com.e2e.stingray.core.service.icmp;

import java.net.InetAddress;

import org.apache.commons.chain.impl.ContextBase;

public class ICMPContext extends ContextBase
{
    private static final long serialVersionUID = -1166639826790853162L;

    private static final int DEFAULT_ICMP_TIMEOUT = 5000;

    private static final int DEFAULT_ICMP_PINGDELAY = 200;

    private static final int DEFAULT_ICMP_RETRYTIMEOUT = 5000;

    private static final int DEFAULT_ICMP_RETRYATTEMPTS = 3;

    private static final int DEFAULT_ICMP_RETRYINTERVAL = 1000;

    private static final int DEFAULT_ICMP_WORKERTHREADS = 50;

    //
    // ICMP parameters
    //
    protected int icmpTimeout = DEFAULT_ICMP_TIMEOUT;

    protected int icmpPingDelay = DEFAULT_ICMP_PINGDELAY;

    protected int icmpRetryTimeout = DEFAULT_ICMP_RETRYTIMEOUT;

    protected int icmpRetryAttempts = DEFAULT_ICMP_RETRYATTEMPTS;

    protected int icmpRetryInterval = DEFAULT_ICMP_RETRYINTERVAL;

    protected int icmpWorkerThreads = DEFAULT_ICMP_WORKERTHREADS;

    //
    // ICMP result data
    //
    protected final InetAddress host;

    /**
     * False until a result records otherwise.
     */
    protected boolean reachableByIcmp;

    /**
     * Stays 0 until a result is recorded.
     */
    protected int icmpResponseTime;

    protected Exception exception;

    /**
     * Never null unless setIcmpHandler is given null.
     */
    private ICMPHandler icmpHandler = new GenericICMPHandler();

    public ICMPContext(InetAddress host)
    {
        this.host = host;
        this.reachableByIcmp = false;
    }

    public int getIcmpTimeout()
    {
        return icmpTimeout;
    }

    public int getIcmpWorkerThreads()
    {
        return icmpWorkerThreads;
    }

    public int getIcmpRetryInterval()
    {
        return icmpRetryInterval;
    }

    public int getIcmpRetryAttempts()
    {
        return icmpRetryAttempts;
    }

    public int getIcmpRetryTimeout()
    {
        return icmpRetryTimeout;
    }

    public int getIcmpPingDelay()
    {
        return icmpPingDelay;
    }

    public InetAddress getHost()
    {
        return host;
    }

    public String getHostAddress()
    {
        // A null host yields null rather than an exception, since the constructor accepts null.
        return host != null ? host.getHostAddress() : null;
    }

    public boolean isReachableByIcmp()
    {
        return reachableByIcmp;
    }

    /**
     * Result setters are package-private, so only code in this package records outcomes.
     */
    void setReachableByIcmp(boolean icmpPassed)
    {
        this.reachableByIcmp = icmpPassed;
    }

    void setIcmpResponseTime(int responseTime)
    {
        this.icmpResponseTime = responseTime;
    }

    /**
     * @return the responseTime
     */
    public int getIcmpResponseTime()
    {
        return icmpResponseTime;
    }

    /**
     * @return the exception
     */
    public Exception getException()
    {
        return exception;
    }

    /**
     * @param exception the exception to set
     */
    void setException(Exception exception)
    {
        this.exception = exception;
    }

    public ICMPHandler getIcmpHandler()
    {
        return icmpHandler;
    }

    public void setIcmpHandler(ICMPHandler icmpHandler)
    {
        this.icmpHandler = icmpHandler;
    }

    public void setIcmpTimeout(int icmpTimeout)
    {
        this.icmpTimeout = icmpTimeout;
    }

    @Override
    public String toString()
    {
        return "ICMPContext [host=" + host + ", reachableByIcmp=" + reachableByIcmp
                + ", icmpResponseTime=" + icmpResponseTime + ", icmpTimeout=" + icmpTimeout
                + ", exception=" + exception + "]";
    }

    /**
     * Copies reachability, response time and exception from another context; a null exception
     * there clears any earlier one here. A null argument changes nothing, and the host, settings
     * and handler are always kept.
     */
    public void updatePingResult(ICMPContext icmpContext)
    {
        if (icmpContext != null)
        {
            setReachableByIcmp(icmpContext.isReachableByIcmp());
            setIcmpResponseTime(icmpContext.getIcmpResponseTime());
            setException(icmpContext.getException());
        }
    }

}
