/*
 * Fixed set of core event data keys, each pairing a name with a data type. Because the
 * constructors are private, these twelve constants are the only CoreEventData instances. They are
 * exposed as the EventData type.
 */
package com.e2e.stingray.core.data.model.event;

import com.e2e.stingray.core.data.model.data.DataType;

public class CoreEventData extends EventData {
    /**
     * Only CLEARED carries BOOLEAN; every other key here is a STRING.
     */
    public static final EventData CLEARED  = new CoreEventData("cleared", DataType.BOOLEAN);
    public static final EventData DETAIL   = new CoreEventData("detail", DataType.STRING);
    public static final EventData HOST_IP = new CoreEventData("hostIp", DataType.STRING);
    public static final EventData HOST_NAME = new CoreEventData("hostName", DataType.STRING);
    public static final EventData MESSAGE = new CoreEventData("message", DataType.STRING);
    public static final EventData OBJECT_IP = new CoreEventData("objectIp", DataType.STRING);
    public static final EventData OBJECT_NAME = new CoreEventData("objectName", DataType.STRING);
    public static final EventData OBJECT_SERIAL = new CoreEventData("objectSerial", DataType.STRING);
    public static final EventData RULE = new CoreEventData("rule", DataType.STRING);
    public static final EventData SERVICE =  new CoreEventData("service", DataType.STRING);
    public static final EventData SUMMARY =  new CoreEventData("summary", DataType.STRING);
    public static final EventData URL =  new CoreEventData("url", DataType.STRING);

    /**
     * Passes null as the Java type; every constant above is built through this constructor.
     */
    private CoreEventData(String name, DataType dataType) {
        super(name, dataType, null);
    }

    private CoreEventData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }
}
