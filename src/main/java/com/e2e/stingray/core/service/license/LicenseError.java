/*
 * Lists the licensing failures a ServiceException can carry, each with a message pattern that
 * buildMessage fills from its arguments.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.service.ServiceError;

import java.text.MessageFormat;

public enum LicenseError implements ServiceError {

    LICENSE_KEY_ERROR("Invalid license key"),
    VERSION_ERROR("Invalid license version"),
    VERSION_MISMATCH("Version of license key {0} doesn't match the expected version {1}"),
    INVALID_PRODUCT_ID("Invalid product ID: {0}"),
    INVALID_MAC_ADDRESS("Invalid MAC address: {0}"),
    MAC_ADDRESS_MISMATCH("MAC address doesn't match address for license key"),
    EXPIRED_LICENSE("License has expired"),
    HARDWARE_ID_ERROR("Could not create hardware ID"),
    LICENSE_NOT_AVAILABLE("No licenses available"),
    LICENSE_ALREADY_INSTALLED("A license with this key has already been installed");

    private final String errorPattern;

    private LicenseError(String errorPattern) {
        this.errorPattern = errorPattern;
    }

    @Override
    public String buildMessage(Object... args) {
        // Arguments replace the {0}, {1} placeholders in order, so
        // INVALID_PRODUCT_ID.buildMessage("abc") yields "Invalid product ID: abc"; patterns
        // without placeholders ignore any arguments.
        return MessageFormat.format(this.errorPattern, args);
    }
}
