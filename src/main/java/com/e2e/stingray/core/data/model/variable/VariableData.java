/*
 * Data definition for global variables that adds a measurement Unit. The two short constructors
 * default the unit to Unit.NONE and, where not given, the type to null. The JSON constructor reads
 * the name from _id and takes unit as supplied, so a document without a unit yields a null unit
 * rather than NONE.
 */
package com.e2e.stingray.core.data.model.variable;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Unit;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VariableData extends Data {

    private final Unit unit;

    public VariableData(String name, DataType dataType) {
        this(name, dataType, null, Unit.NONE);
    }

    public VariableData(String name, DataType dataType, Class<?> type) {
        this(name, dataType, type, Unit.NONE);
    }

    @JsonCreator
    public VariableData(@JsonProperty("_id") String name,
                        @JsonProperty("dataType") DataType dataType,
                        @JsonProperty("type") Class<?> type,
                        @JsonProperty("unit") Unit unit) {
        super(name, dataType, type);
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }
}
