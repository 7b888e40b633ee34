/*
 * Persisted user whose final name is the Mongo _id, read by the @JsonCreator constructor. Roles
 * and groups are mutable name sets, and every other value comes from DataObject keyed by UserData.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A user, stored under its name. Roles and groups are names of UserRole and UserGroup objects;
 * the remaining values (password, email address, api tokens, ...) are user data.
 */
public class User extends DataObject<UserData> {

    @MongoId
    private final String name;
    /**
     * Null until set, like groups; UserFilter treats a null set as matching nothing.
     */
    private Set<String> roles;
    private Set<String> groups;

    @JsonCreator
    public User(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }
}
