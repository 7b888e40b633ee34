/*
 * Named, persisted variable that pairs one VariableData definition with one value. The value lives
 * in an internal DataObject stored under the definition, and every read goes through DataObject's
 * typed getters. Jackson writes the name as _id, the definition as data, and the raw value through
 * the private getter, which it also feeds back into the JsonCreator constructor when reading.
 */
package com.e2e.stingray.core.data.model.variable;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

public class GlobalVariable extends Model {

    @MongoId
    private final String name;
    private final VariableData data;

    /**
     * Jackson ignores the holder itself; it is an anonymous DataObject instance that holds only
     * this variable's single entry.
     */
    @JsonIgnore
    private final DataObject<VariableData> value = new DataObject<VariableData>() {
    };

    /**
     * Takes the variable name from the definition, so data must be non-null here.
     */
    public GlobalVariable(VariableData data, Object value) {
        this(data.getName(), data, value);
    }

    @JsonCreator
    public GlobalVariable(@JsonProperty("_id") String name,
                          @JsonProperty("data") VariableData data,
                          @JsonProperty("value") Object value) {
        this.name = name;
        this.data = data;
        // Runs on every construction, including deserialization, so the holder always contains the
        // value before any getter is called.
        this.value.setData(data, value);
    }

    /**
     * Exposes the raw value to Jackson under the value key. It is looked up by the variable name,
     * not by the definition object, so it relies on name matching the definition's name.
     */
    @JsonProperty("value")
    private Object getValue() {
        return value.getData(name);
    }

    public String getName() {
        return name;
    }

    /**
     * This and the typed views below all delegate to DataObject, passing the same definition the
     * value was stored under.
     */
    public Boolean asBoolean() {
        return value.getDataAsBoolean(data);
    }

    public Date asDate() {
        return value.getDataAsDate(data);
    }

    public LocalDateTime asLocalDateTime() {
        return value.getDataAsLocalDateTime(data);
    }

    public <T extends Enum<T>> T asEnum() {
        return value.getDataAsEnum(data);
    }

    public <T> List<T> asList() {
        return value.getDataAsList(data);
    }

    public Number asNumber() {
        return value.getDataAsNumber(data);
    }

    public Integer asInteger() {
        return value.getDataAsInteger(data);
    }

    public Long asLong() {
        return value.getDataAsLong(data);
    }

    public Double asDouble() {
        return value.getDataAsDouble(data);
    }

    public String asString() {
        return value.getDataAsString(data);
    }

    public <T> T asType() {
        return value.getDataAsType(data);
    }
}
