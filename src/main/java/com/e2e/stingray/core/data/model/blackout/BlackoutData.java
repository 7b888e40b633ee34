/*
 * Immutable stored record of a blackout, holding the blackout type and an id that is the Mongo id
 * and is read from _id in JSON.
 */
package com.e2e.stingray.core.data.model.blackout;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BlackoutData extends Model {
    @MongoId
    private final String id;

    private final BlackoutType type;

    /**
     * Both fields are final, so Jackson must go through this constructor rather than setters.
     */
    @JsonCreator
    public BlackoutData(@JsonProperty("_id") String id, @JsonProperty("type") BlackoutType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public BlackoutType getType() {
        return type;
    }
}
