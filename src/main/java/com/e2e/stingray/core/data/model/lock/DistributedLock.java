/*
 * A lock record keyed by its name, which the Jackson creator reads from "_id", so one document
 * exists per lock name.
 */
package com.e2e.stingray.core.data.model.lock;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

/**
 * A named lock document: its owner holds it until expiresAt.
 */
public class DistributedLock extends Model {

    @MongoId
    private final String name;
    private String owner;
    /**
     * A LocalDateTime with no zone, so holders must agree on the clock's zone.
     */
    private LocalDateTime expiresAt;

    @JsonCreator
    public DistributedLock(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }
}
