/*
 * The kinds of change that a DbEvent reports.
 */
package com.e2e.stingray.core.data.model.db;

public enum DbOperation
{
    INSERT,
    UPDATE,
    DELETE
}
