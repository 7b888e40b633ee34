/*
 * Integration message asking for a blackout type to be applied to one or more device ids.
 */
package com.e2e.stingray.core.data.model.blackout;

import com.e2e.stingray.core.integration.Message;

public class BlackoutRequest implements Message {
    private final String[] deviceIds;

    private final BlackoutType blackoutType;

    /**
     * The varargs array is kept as given and returned by getDeviceIds; a call with no ids yields
     * an empty array.
     */
    public BlackoutRequest(BlackoutType blackoutType, String... deviceIds) {
        this.deviceIds = deviceIds;
        this.blackoutType = blackoutType;
    }

    public String[] getDeviceIds() {
        return deviceIds;
    }

    public BlackoutType getBlackoutType() {
        return blackoutType;
    }
}
