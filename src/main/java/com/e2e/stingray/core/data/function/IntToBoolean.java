/*
 * Returns true only when the input's int conversion equals 1.
 */
package com.e2e.stingray.core.data.function;

/**
 * A data function that translates an integer value to a boolean, 
 * the value 1 becomes `true` while any other value becomes `false`.
 * 
 */
public class IntToBoolean implements DataFunction {

    @Override
    public Object apply(Object o) {
        // intValue truncates and wraps, so both 1.9 and 4294967297L become 1 and yield true.
        int i = ((Number) o).intValue();
        return i == 1 ? true : false;
    }
}
