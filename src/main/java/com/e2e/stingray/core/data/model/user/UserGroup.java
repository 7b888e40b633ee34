/*
 * Persisted group whose final id is the Mongo _id, read by the @JsonCreator constructor. Its roles
 * set has a getter but no setter, so Jackson fills it by field access, and it stays null when the
 * document has no roles.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A group of users, stored under its id. Members of the group hold the group's roles in addition
 * to their own.
 */
public class UserGroup extends Model {

    @MongoId
    private final String id;
    private Set<String> roles;

    @JsonCreator
    public UserGroup(@JsonProperty("_id") String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Set<String> getRoles() {
        return roles;
    }
}
