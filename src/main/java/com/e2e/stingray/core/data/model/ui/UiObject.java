/*
 * DataObject of UiData values plus an identifier that MongoId maps to the _id property.
 */
package com.e2e.stingray.core.data.model.ui;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson writes the concrete class name, and falls back to UiObject when the type information is
 * absent.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, defaultImpl = UiObject.class)
public class UiObject extends DataObject<UiData> {

    @MongoId
    protected final String id;

    @JsonCreator
    public UiObject(@JsonProperty("_id") String id) {
        this.id = id;
    }

    /**
     * Leaves the id null, for objects that have no stored identifier yet.
     */
    public UiObject() {
        this.id = null;
    }

    public String getId() {
        return id;
    }
}
