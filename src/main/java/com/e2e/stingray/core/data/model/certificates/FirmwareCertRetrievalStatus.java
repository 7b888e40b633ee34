/*
 * Enumerates outcomes of fetching a device's firmware certificates, each with a message exposed
 * through getValue and an error flag.
 */
package com.e2e.stingray.core.data.model.certificates;

import com.e2e.stingray.core.data.model.data.EnumData;

public enum FirmwareCertRetrievalStatus implements EnumData {
    NO_CERTS("No firmware certificates found for device", false),
    CONNECTION_FAILED("Error connecting or authenticating with device, check device connectivity and credentials", true),
    ERROR_RETRIEVING_FIRMWARE_CERTS("Error retrieving firmware certificates", true),
    OK("Firmware certificates were retrieved successfully", false);

    private final String value;
    /**
     * Set only for CONNECTION_FAILED and ERROR_RETRIEVING_FIRMWARE_CERTS; NO_CERTS counts as a
     * normal result, like OK.
     */
    private final boolean error;

    FirmwareCertRetrievalStatus(String value, boolean error) {
        this.value = value;
        this.error = error;
    }

    @Override
    public String getValue() {
        return value;
    }

    public boolean isError() {
        return error;
    }
}
