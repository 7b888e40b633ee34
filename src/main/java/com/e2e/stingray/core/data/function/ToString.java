/*
 * Returns the String.valueOf text of the map's "value" entry, or null when it is absent; 42 gives
 * "42".
 */
package com.e2e.stingray.core.data.function;

import java.util.Map;

public class ToString implements DataFunction {

    @Override
    public Object apply(Object o) {
        Map<String, Object> values = (Map<String, Object>) o;
        Object value = values.get("value");
        return value != null ? String.valueOf(value) : null;
    }
}
