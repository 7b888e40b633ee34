/*
 * Gates the map's "value" entry by checking the same map's "include" and "exclude" entries against
 * the configured sets.
 */
package com.e2e.stingray.core.data.function;

import java.util.Map;
import java.util.Set;

/**
 * A data function that only passes the value on if its include key is among
 * the includes and its exclude key is not among the excludes.
 *
 */
public class DataFilter implements DataFunction {

    private Set<Object> includes;
    private Set<Object> excludes;

    @Override
    public Object apply(Object o) {
        Map<String, Object> values = (Map<String, Object>) o;
        Object inc = values.get("include");
        Object exc = values.get("exclude");

        // A missing key never blocks. With includes {A} and excludes {X}: {include:A, exclude:Y,
        // value:5} gives 5, {include:B} gives null, and {value:5} alone gives 5.
        if ((inc == null || includes.contains(inc)) && (exc == null || !excludes.contains(exc))) {
            return values.get("value");
        }

        return null;
    }

    public Set<Object> getIncludes() {
        return includes;
    }

    public void setIncludes(Set<Object> includes) {
        this.includes = includes;
    }

    public Set<Object> getExcludes() {
        return excludes;
    }

    public void setExcludes(Set<Object> excludes) {
        this.excludes = excludes;
    }
}
