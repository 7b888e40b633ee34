/*
 * The two licence kinds a key can carry.
 */
package com.e2e.stingray.core.data.model.license;

/**
 * Read from the licence key: keys expiring after 2030-12-31 are permanent, the rest evaluations.
 */
public enum LicenseType {
    PERMANENT,
    EVAL
}
