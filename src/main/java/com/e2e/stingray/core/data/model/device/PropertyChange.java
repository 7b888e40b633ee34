/*
 * Records one change to a device property: the operation, the path, the data name, and the old and
 * new values. It is built once through the Jackson constructor and only read afterwards. toString
 * prints all five fields.
 */
package com.e2e.stingray.core.data.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PropertyChange {

    public enum Op {ADD, UPDATE, DELETE}

    private final Op op;
    private final String path;
    private final String data;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Each field maps to the JSON property of the same name. No validation is done, so any of them
     * may be null.
     */
    @JsonCreator
    public PropertyChange(@JsonProperty("op") Op op, @JsonProperty("path") String path,
                          @JsonProperty("data") String data, @JsonProperty("oldValue") Object oldValue,
                          @JsonProperty("newValue") Object newValue) {
        this.op = op;
        this.path = path;
        this.data = data;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Op getOp() {
        return op;
    }

    public String getPath() {
        return path;
    }

    public String getData() {
        return data;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    @Override
    public String toString() {
        // String concatenation prints absent fields as "null".
        return "PropertyChange{" +
                "op=" + op +
                ", path=" + path +
                ", data=" + data +
                ", oldValue=" + oldValue +
                ", newValue=" + newValue +
                '}';
    }
}
