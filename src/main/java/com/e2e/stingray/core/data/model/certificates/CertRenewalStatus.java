/*
 * Enumerates outcomes of renewing a device's certificates. Each outcome pairs a display message,
 * returned through getValue, with a flag that separates failures from normal results.
 */
package com.e2e.stingray.core.data.model.certificates;

import com.e2e.stingray.core.data.model.data.EnumData;

public enum CertRenewalStatus implements EnumData {
    NO_CERTS("No certificates found for device", false),
    RENEWED("Renewed", false),
    CURRENT("Certificates are current", false),
    CONNECTION_FAILED("Error connecting or authenticating with device, check device connectivity and credentials", true),
    ERROR_RETRIEVING_CA_CERTS("Error retrieving CA certificates", true),
    ERROR_RETRIEVING_CLIENT_CERTS("Error retrieving client certificates", true),
    ERROR_RENEWING_CA_CERTS("Error renewing CA certificates", true),
    ERROR_RENEWING_CLIENT_CERTS("Error renewing client certificates", true);

    private final String value;
    /**
     * True for the five failure outcomes; NO_CERTS, RENEWED and CURRENT are not errors, so callers
     * can branch on isError instead of listing constants.
     */
    private final boolean error;

    CertRenewalStatus(String value, boolean error) {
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
