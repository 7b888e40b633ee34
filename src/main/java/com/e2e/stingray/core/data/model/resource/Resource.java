/*
 * Metadata of a stored file: an ObjectId-backed id, the file name and a ResourceType whose folder
 * places the file. Both path getters are @JsonIgnore, so they are computed on each call and never
 * stored.
 */
package com.e2e.stingray.core.data.model.resource;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

/**
 * A file kept by the server, stored under stingray.home in the folder of its type. The name is the
 * file name.
 */
public class Resource extends Model {

    @MongoId
    @MongoObjectId
    private String id;
    private String name;
    private ResourceType resourceType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The path relative to stingray.home, e.g. "upgrades/image.bin".
     */
    @JsonIgnore
    public String getResourcePath() {
        // Always joins with "/", while getFilePath uses the platform separator.
        return resourceType.getFolder() + "/" + name;
    }

    @JsonIgnore
    public String getFilePath() {
        // Reads stingray.home on every call, so if the property is unset the path starts with
        // "null".
        return System.getProperty("stingray.home") + File.separator + resourceType.getFolder() + File.separator + name;
    }
}
