/*
 * Enumerates interface operational states, each pairing a camel-case label with a numeric code
 * kept as a string, "1" through "7" in declaration order.
 */
package com.e2e.stingray.core.data.model.networkinterface;

import com.e2e.stingray.core.data.model.data.EnumData;

/**
 * Modeled after ifOperStatus in the IF-MIB
 */
public enum InterfaceOperStatus implements EnumData {

    UP("up","1"),
    DOWN("down","2"),
    TESTING("testing","3"),
    UNKNOWN("unknown","4"),
    DORMANT("dormant","5"),
    NOT_PRESENT("notPresent","6"),
    LOWER_LAYER_DOWN("lowerLayerDown","7");

    private final String name;
    private final String value;

    InterfaceOperStatus(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * This returns the camel-case label, such as "notPresent", not Enum.name(), which would give
     * NOT_PRESENT.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

}
