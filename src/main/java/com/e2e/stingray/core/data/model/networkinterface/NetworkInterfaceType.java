/*
 * Enumerates kinds of network interface, each with a camel-case label and a string code running
 * from "1" to "11" in declaration order.
 */
package com.e2e.stingray.core.data.model.networkinterface;

public enum NetworkInterfaceType {

    ETHERNET("ethernet", "1"),
    WIRELESS("wireless", "2"),
    VLANMGMT("vlanMgmt", "3"),
    VLANDATA("vlanData", "4"),
    OTHER("other","5"),
    VIRTUAL("virtual","6"),
    FRAMERELAY("frameRelay","7"),
    LAYER2("layer2","8"),
    LAYER3("layer3","9"),
    OPTICAL("optical","10"),
    CELLULAR("cellular", "11");

    private final String name;
    private final String value;

    NetworkInterfaceType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * This enum does not implement EnumData, so these getters are plain methods rather than
     * overrides.
     */
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
