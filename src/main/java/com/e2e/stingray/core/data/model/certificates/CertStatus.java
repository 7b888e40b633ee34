/*
 * Lists the states a device's certificates can be in, ending with VALID.
 */
package com.e2e.stingray.core.data.model.certificates;

public enum CertStatus {
    NO_CERTS,
    RENEWAL_FAILED,
    EXPIRED,
    EXPIRING,
    REBOOT_REQUIRED,
    VALID;
}
