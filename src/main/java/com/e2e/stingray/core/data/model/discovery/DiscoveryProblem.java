/*
 * An immutable value that Jackson builds through the creator from the "id" and "description"
 * properties.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.data.model.Model;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reason why a device could not be discovered: a fixed id and a readable description.
 */
public class DiscoveryProblem extends Model {
    /**
     * Both fields are final and set only by the constructor.
     */
    private final String id;
    private final String description;

    @JsonCreator
    public DiscoveryProblem(@JsonProperty("id") String id, @JsonProperty("description") String description) {
        this.id = id;
        this.description = description;
    }
}
