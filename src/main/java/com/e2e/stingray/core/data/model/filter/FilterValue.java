/*
 * One filter condition: a field name, a comparison operator and a value of any type. Jackson
 * builds it from the name, op and value properties, and SimpleFilter reads these three to build a
 * predicate.
 */
package com.e2e.stingray.core.data.model.filter;

import com.e2e.stingray.core.data.model.query.PredicateOp;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class FilterValue {
    private final String name;
    private final PredicateOp op;
    /**
     * Typed as Object so JSON strings, numbers or booleans reach the predicate factory as Jackson
     * produced them.
     */
    private final Object value;

    @JsonCreator
    public FilterValue(@JsonProperty("name") String name,
                       @JsonProperty("op") PredicateOp op,
                       @JsonProperty("value") Object value) {
        this.name = name;
        this.op = op;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public PredicateOp getOp() {
        return op;
    }

    public Object getValue() {
        return value;
    }
}
