/*
 * An immutable integration message that reports one database change. It names the collection, the
 * kind of operation, the id of the affected record and a service name. All four values are fixed
 * at construction, and toString prints them in one line.
 */
package com.e2e.stingray.core.data.model.db;

import com.e2e.stingray.core.integration.Message;

public class DbEvent implements Message
{
    private final String collection;
    private final DbOperation operation;
    private final String id;
    private final String service;

    public DbEvent(String collection, DbOperation operation, String id, String service)
    {
        this.collection = collection;
        this.operation = operation;
        this.id = id;
        this.service = service;
    }

    public String getCollection()
    {
        return collection;
    }

    public DbOperation getOperation()
    {
        return operation;
    }

    public String getId()
    {
        return id;
    }

    public String getService()
    {
        return service;
    }

    @Override
    public String toString()
    {
        return "DbEvent{" +
               "collection=" + collection +
               ", operation=" + operation +
               ", id=" + id +
               ", service=" + service +
               "}";
    }
}
