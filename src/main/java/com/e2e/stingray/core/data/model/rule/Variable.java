/*
 * Mutable name/value pair whose identity is the name alone.
 */
package com.e2e.stingray.core.data.model.rule;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named value evaluated by a rule. Conditions declare variables, predicates read them and may add
 * computed ones, and messages interpolate them as $name.
 * Variables are kept in sets, so two variables are equal when their names are.
 */
public class Variable implements Serializable {

    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Variables named "x" with values 1 and 2 are equal, so adding the second to a HashSet
        // that holds the first does nothing and value 1 stays. getClass, unlike instanceof, keeps
        // subclasses unequal.
        return Objects.equals(name, ((Variable) o).name);
    }

    @Override
    public int hashCode() {
        // Null names hash to 0. Renaming a variable already in a set moves its hash and breaks
        // lookup.
        return Objects.hashCode(name);
    }

}
