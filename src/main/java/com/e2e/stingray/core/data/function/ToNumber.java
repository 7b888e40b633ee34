/*
 * Parses a string with the default-locale NumberFormat, giving a Long or Double, or null on null
 * or unparseable input.
 */
package com.e2e.stingray.core.data.function;

import java.text.NumberFormat;
import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts a value to a number using the default locale.
 *
 */
public class ToNumber implements DataFunction {

    private static final Logger logger = LoggerFactory.getLogger(ToNumber.class);

    @Override
    public Object apply(Object o) {
        try {
            // Separators follow the locale: "1,5" is 1.5 under a German locale. Trailing text
            // after a leading number is ignored, and non-strings fail the cast.
            return o != null ? NumberFormat.getInstance().parse((String) o) : null;
        } catch (ParseException e) {
            logger.error("Unable to parse number {}", o);
            return null;
        }
    }
}
