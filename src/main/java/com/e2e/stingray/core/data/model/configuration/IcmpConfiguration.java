/*
 * Configuration named "icmp" grouping timeout, delay, retry and thread settings plus a pingTime
 * value. All are nullable Integers passed through getters and setters with no validation or unit
 * conversion. NAME is public here, so other code can refer to the name without an instance.
 */
package com.e2e.stingray.core.data.model.configuration;

public class IcmpConfiguration extends Configuration {
    public static final String NAME = "icmp";

    private Integer timeout;
    private Integer pingDelay;
    private Integer retryTimeout;
    private Integer retryCount;
    private Integer retryInterval;
    private Integer numThreads;

    private Integer pingTime;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getPingDelay() {
        return pingDelay;
    }

    public void setPingDelay(Integer pingDelay) {
        this.pingDelay = pingDelay;
    }

    public Integer getRetryTimeout() {
        return retryTimeout;
    }

    public void setRetryTimeout(Integer retryTimeout) {
        this.retryTimeout = retryTimeout;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }

    public Integer getPingTime() {
        return pingTime;
    }

    /**
     * The parameter is called threshold, yet it is stored unchanged as pingTime.
     */
    public void setPingTime(Integer threshold) {
        this.pingTime = threshold;
    }
}
