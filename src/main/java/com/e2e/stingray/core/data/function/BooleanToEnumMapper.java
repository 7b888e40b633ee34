/*
 * Picks trueValue or falseValue according to the input flag, then resolves that text to a constant
 * of type through EnumUtils, using property.
 */
package com.e2e.stingray.core.data.function;

import com.e2e.stingray.common.util.EnumUtils;

import org.apache.commons.lang3.BooleanUtils;

/**
 * A data function that maps `true` and `false` to an enumeration type.
 *
 */
public class BooleanToEnumMapper<E extends Enum<E>> implements DataFunction {

    private Class<E> type;
    private String property = "name";
    private String trueValue;
    private String falseValue;

    @Override
    public Object apply(Object o) {
        Boolean b = (Boolean) o;
        // isTrue treats null as not true, so a null input selects falseValue. A non-Boolean input
        // fails the cast.
        String value = BooleanUtils.isTrue(b) ? trueValue : falseValue;
        return EnumUtils.getEnumWithProperty(type, property, value);
    }
}
