/*
 * A stored mapper keyed by its name, which Jackson reads from "_id" through the creator, with a
 * description and an ordered list of mappings.
 */
package com.e2e.stingray.core.data.model.datamapper;

import com.e2e.stingray.core.data.function.DataFunction;
import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Named list of mappings that DeviceBuilder applies in order to turn source data into a device.
 */
public class DataMapper extends Model {

    @MongoId
    private final String name;
    private String description;
    private List<DataMapping> mappings;

    @JsonCreator
    public DataMapper(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * May be null when no mappings were stored.
     */
    public List<DataMapping> getMappings() {
        return mappings;
    }

    /**
     * One mapping: the value at srcPath, passed through the function when one is set, is written
     * to dstPath. The path syntax is read by DeviceBuilder.
     */
    public static class DataMapping {
        /**
         * These are public fields, so Jackson reads and writes them directly with no accessors.
         */
        public String srcPath;
        public String dstPath;
        public DataFunction function;
    }
}
