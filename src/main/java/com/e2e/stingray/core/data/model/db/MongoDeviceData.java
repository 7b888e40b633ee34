/*
 * Shared DeviceData constants for MongoDB monitoring. They cover cache sizes, connection use,
 * cursor counts, per-operation counters, oplog measures, queued readers and writers, memory,
 * available read and write tickets, and status. Each constant is obtained once, when the class
 * first loads, by passing a key with the "mongo:" prefix to DeviceData.getDeviceData. Other code
 * can then refer to the same instances instead of repeating the key strings.
 */
package com.e2e.stingray.core.data.model.db;

import com.e2e.stingray.core.data.model.device.DeviceData;

public class MongoDeviceData
{
    /**
     * Every key uses the "mongo:" prefix followed by a camel-case metric name. A new metric should
     * follow the same form and have its own constant here.
     */
    public static final DeviceData MONGO_BYTES_IN_CACHE = DeviceData.getDeviceData("mongo:bytesInCache");
    public static final DeviceData MONGO_CONNECTIONS_USED_PCT = DeviceData.getDeviceData("mongo:connectionsUsedPct");
    public static final DeviceData MONGO_DELETE_COUNT = DeviceData.getDeviceData("mongo:deleteCount");
    public static final DeviceData MONGO_DIRTY_BYTES_IN_CACHE = DeviceData.getDeviceData("mongo:dirtyBytesInCache");
    public static final DeviceData MONGO_GETMORE_COUNT = DeviceData.getDeviceData("mongo:getmoreCount");
    public static final DeviceData MONGO_INSERT_COUNT = DeviceData.getDeviceData("mongo:insertCount");
    public static final DeviceData MONGO_OPEN_CURSORS = DeviceData.getDeviceData("mongo:openCursors");
    public static final DeviceData MONGO_OPLOG_LATENCY = DeviceData.getDeviceData("mongo:oplogLatency");
    public static final DeviceData MONGO_OPLOG_PCT = DeviceData.getDeviceData("mongo:oplogPct");
    public static final DeviceData MONGO_OPLOG_TIME = DeviceData.getDeviceData("mongo:oplogTime");
    public static final DeviceData MONGO_OPLOG_WINDOW = DeviceData.getDeviceData("mongo:oplogWindow");
    public static final DeviceData MONGO_PAGE_FAULTS = DeviceData.getDeviceData("mongo:pageFaults");
    public static final DeviceData MONGO_QUERY_COUNT = DeviceData.getDeviceData("mongo:queryCount");
    public static final DeviceData MONGO_QUEUED_READERS = DeviceData.getDeviceData("mongo:queuedReaders");
    public static final DeviceData MONGO_QUEUED_WRITERS = DeviceData.getDeviceData("mongo:queuedWriters");
    public static final DeviceData MONGO_READ_TKTS_AVAILABLE = DeviceData.getDeviceData("mongo:readTktsAvailable");
    public static final DeviceData MONGO_RESIDENT_MEMORY = DeviceData.getDeviceData("mongo:residentMemory");
    /**
     * MongoStatus in this package lists member states, each with a numeric string value.
     */
    public static final DeviceData MONGO_STATUS = DeviceData.getDeviceData("mongo:status");
    public static final DeviceData MONGO_TIMED_OUT_CURSORS = DeviceData.getDeviceData("mongo:timedOutCursors");
    public static final DeviceData MONGO_UPDATE_COUNT = DeviceData.getDeviceData("mongo:updateCount");
    public static final DeviceData MONGO_VIRTUAL_MEMORY = DeviceData.getDeviceData("mongo:virtualMemory");
    public static final DeviceData MONGO_WRITE_TKTS_AVAILABLE = DeviceData.getDeviceData("mongo:writeTktsAvailable");
}
