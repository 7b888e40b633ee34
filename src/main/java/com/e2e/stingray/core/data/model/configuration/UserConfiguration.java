/*
 * Base for configurations kept per user, each with a Mongo ObjectId as its document id.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * A named configuration kept per user; name and user together are unique.
 */
public abstract class UserConfiguration extends Model {

    /**
     * Marked MongoObjectId, so the id string maps to a Mongo ObjectId.
     */
    @MongoId
    @MongoObjectId
    private String id;

    private String name;

    private String user;

    public String getId() {
        return id;
    }
}
