package com.e2e.stingray.core.data.model.snmp;

/**
 * Enumeration of SNMP versions.  The enum includes a name value for each
 * SNMP version.
 */
public enum SnmpVersion
{
    /**
     * getName gives the lowercase label, e.g. V2c gives "v2c", not name().
     */
    V1("v1"), V2c("v2c"), V3("v3");

    private final String name;

    private SnmpVersion(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
