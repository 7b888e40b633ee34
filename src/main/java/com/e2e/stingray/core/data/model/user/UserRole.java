/*
 * Persisted role that holds only its name. The name is final and is read from the document's _id
 * by the @JsonCreator constructor.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A role users and user groups are given. Access rules select users by role.
 */
public class UserRole extends Model {

    @MongoId
    private final String name;

    @JsonCreator
    public UserRole(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
