/*
 * Checks the value functions that mapping configurations can name. Expression evaluates an
 * arithmetic formula over variables taken from a map, while IntToBoolean, LongToBinaryString and
 * ToString each convert one value, and missing input gives null.
 */
package com.e2e.stingray.core.data.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataFunctionTest {

    @Test
    void expressionEvaluatesVariablesAndYieldsNullWhenOneIsMissing() {
        Expression expression = new Expression();
        expression.setExpression("(in - out) * 8 / 1000");
        expression.setVariables(Arrays.asList("in", "out"));

        Map<String, Object> values = new HashMap<>();
        values.put("in", 3000);
        values.put("out", 1000L);
        // (3000 - 1000) * 8 / 1000 = 16, returned as the Double 16.0 although the inputs are an
        // Integer and a Long.
        assertEquals(16.0, expression.apply(values));

        values.remove("out");
        // With one listed variable absent, the whole result is null rather than an exception.
        assertNull(expression.apply(values));
    }

    @Test
    void numbersAndValuesMapToBooleansAndStringsOrNull() {
        assertEquals(true, new IntToBoolean().apply(1L));
        // Only 1 maps to true here; 2 gives false.
        assertEquals(false, new IntToBoolean().apply(2));

        LongToBinaryString toBinary = new LongToBinaryString();
        toBinary.setLength(8);
        // 5 is binary 101, left-padded with zeros to the set length of 8.
        assertEquals("00000101", toBinary.apply(5));

        assertEquals("5", new ToString().apply(Map.of("value", 5)));
        assertNull(new ToString().apply(Map.of()));
    }
}
