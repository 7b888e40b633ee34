/*
 * Error kinds for unit conversion; buildMessage fills each pattern's {0} and {1} from its
 * arguments in order, and UnitConversionServiceImpl.convert raises them.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.service.ServiceError;

import java.text.MessageFormat;

public enum UnitConversionError implements ServiceError {

    NO_CONVERSIONS_FOUND("No unit conversions found for {0}"),
    CONVERSION_NOT_FOUND("No unit conversion from {0} to {1} found"),
    CONVERSION_FAILED("Conversion failed: {0}"),
    ;

    private final String errorPattern;

    UnitConversionError(String errorPattern) {
        this.errorPattern = errorPattern;
    }

    @Override
    public String buildMessage(Object... args) {
        return MessageFormat.format(errorPattern, args);
    }
}
