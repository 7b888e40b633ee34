/*
 * Looks up the input's integer text in the values map and resolves the mapped text to a constant
 * of type via EnumUtils.
 */
package com.e2e.stingray.core.data.function;

import com.e2e.stingray.common.util.EnumUtils;

import java.util.Map;

/**
 * A data function that maps integer values to an enumeration type.
 *
 */
public class IntegerToEnumMapper<E extends Enum<E>> implements DataFunction {

    private Class<E> type;
    private String property = "name";
    private Map<String, String> values;

    @Override
    public Object apply(Object o) {
        if (o == null) {
            return null;
        }
        // Decimals are truncated before the lookup, so 2.7 reads key "2". An absent key gives
        // null, as a null input does.
        String b = String.valueOf(((Number) o).intValue());
        String value = values.get(b);
        return value != null ? EnumUtils.getEnumWithProperty(type, property, value) : null;
    }
}
