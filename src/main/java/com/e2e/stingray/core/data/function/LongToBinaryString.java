/*
 * Renders a number as a binary string zero-padded to at least length digits.
 */
package com.e2e.stingray.core.data.function;

public class LongToBinaryString implements DataFunction {

    private int length;

    public LongToBinaryString() {
    }

    @Override
    public Object apply(Object o) {
        // Right-justifying spaces become zeros, so 5 with length 8 gives 00000101. Longer results
        // are not cut, and negative numbers give 64 digits.
        return String.format("%" + length + "s", Long.toBinaryString(((Number) o).longValue())).replace(' ', '0');
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
