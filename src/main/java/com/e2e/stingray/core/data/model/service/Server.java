/*
 * Persisted server keyed by name. The name is final, read from the document's _id by the
 * @JsonCreator constructor, and the class holds no other state.
 */
package com.e2e.stingray.core.data.model.service;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Stored in "servers", keyed by its name.
 */
public class Server extends Model {

    @MongoId
    private final String name;

    @JsonCreator
    public Server(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
