/*
 * External database products, each with a display name that getName returns.
 */
package com.e2e.stingray.core.data.model.db;

public enum ExtDb
{
    ORACLE("Oracle"),
    SQL_SERVER("MS SQL Server");

    private final String name;

    ExtDb(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
