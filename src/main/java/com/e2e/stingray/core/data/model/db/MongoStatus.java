/*
 * The states of a replica-set member, each pairing a readable name with a numeric code held as a
 * string. The EnumData accessors getName and getValue expose both.
 */
package com.e2e.stingray.core.data.model.db;

import com.e2e.stingray.core.data.model.data.EnumData;

public enum MongoStatus implements EnumData
{
    STARTUP_1("Starting up, phase 1", "0"),
    PRIMARY("Primary", "1"),
    SECONDARY("Secondary", "2"),
    RECOVERING("Recovering", "3"),
    /**
     * The codes are not contiguous because 4 is absent. From this constant onward, the value is
     * the ordinal plus one, so code must not derive the value from the ordinal.
     */
    STARTUP_2("Starting up, phase 2", "5"),
    UNKNOWN("Unknown state", "6"),
    ARBITER("Arbiter", "7"),
    DOWN("Down", "8"),
    ROLLBACK("Rollback", "9"),
    REMOVED("Removed", "10");

    private final String name;
    private final String value;

    MongoStatus(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getValue()
    {
        return value;
    }
}
