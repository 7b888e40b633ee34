/*
 * Immutable holder for a rule's m-out-of-n firing settings, filled by Jackson from the m, n and
 * delay properties or by code through the constructor. Every value may be null.
 */
package com.e2e.stingray.core.data.model.rule;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The condition fire strategy provides m out of n logic.
 * Formally, the condition must have failed at least m times out of the last n times for an alert to fire.
 * Delay defines a pause period between data samples intended to collect samples further apart in time.
 */
public class FireStrategy {

    private final Integer m;
    private final Integer n;
    private final Integer delay;

    @JsonCreator
    public FireStrategy(@JsonProperty("m") Integer m,
                        @JsonProperty("n") Integer n,
                        @JsonProperty("delay") Integer delay) {
        this.m = m;
        this.n = n;
        this.delay = delay;
    }

    public Integer getM() {
        return m;
    }

    public Integer getN() {
        return n;
    }

    public Integer getDelay() {
        return delay;
    }

    @JsonIgnore
    public Boolean isDefined() {
        return m != null;
    }

}
