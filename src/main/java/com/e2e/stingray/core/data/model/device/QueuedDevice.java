/*
 * A Device subtype built from "_id" through the Jackson creator, adding the name of the queue that
 * holds it.
 */
package com.e2e.stingray.core.data.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A device with its data held in a named queue until it is taken out, keyed by its id.
 */
public class QueuedDevice extends Device {

    private String queue;

    @JsonCreator
    public QueuedDevice(@JsonProperty("_id") String id) {
        super(id);
    }
}
