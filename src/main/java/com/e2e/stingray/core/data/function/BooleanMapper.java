/*
 * Maps a value's text to a Boolean by exact, case-sensitive comparison against a configurable
 * pair.
 */
package com.e2e.stingray.core.data.function;

/**
 * Maps true and false string values to booleans.
 *
 */
public class BooleanMapper implements DataFunction {

    /**
     * Index 0 holds the false text and index 1 the true text. With the defaults, "TRUE" gives
     * true, while "true" gives null.
     */
    private String[] values = new String[] {"FALSE", "TRUE"};

    public BooleanMapper() {
    }

    @Override
    public Object apply(Object o) {
        return values[0].equals(o.toString()) ? Boolean.FALSE : (values[1].equals(o.toString()) ? Boolean.TRUE : null);
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
