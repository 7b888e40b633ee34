/*
 * Blackout kinds, from no blackout through maintenance, offline and expired license.
 */
package com.e2e.stingray.core.data.model.blackout;

public enum BlackoutType {
    NONE,
    MAINTENANCE,
    OFFLINE,
    EXPIRED_LICENSE;
}
