/*
 * ICMP kind of discovery result, also sent as a message, that adds an optional progress value and
 * completion flag to the base result.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

import javax.annotation.Nullable;

public class IcmpDiscoveryResult extends DiscoveryResult implements Message {
    private static final String TYPE = "icmp";

    private Double progress;
    private Boolean complete;

    public IcmpDiscoveryResult(String requestId) {
        super(requestId);
    }

    /**
     * Leaves the request id null; use the other constructor when the id is known.
     */
    public IcmpDiscoveryResult() {
        super(null);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Nullable
    public Double getProgress() {
        return progress;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    /**
     * Returns a boxed Boolean that is null until setComplete runs, so unboxing it directly in a
     * condition throws a NullPointerException.
     */
    @Nullable
    public Boolean isComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
}
