/*
 * Describes one piece of device data: its name, data type and optional Java type go to Data, while
 * the unit and value type are kept here. The three shorter constructors all delegate to the JSON
 * creator, filling in a null Java type and Unit.NONE when those are not given. getDeviceData looks
 * up a shared definition by name through the device data service.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceData extends Data {

    private final Unit unit;
    private final ValueType valueType;

    public DeviceData(String name, DataType dataType, ValueType valueType) {
        this(name, dataType, null, Unit.NONE, valueType);
    }

    public DeviceData(String name, DataType dataType, Class<?> type, ValueType valueType) {
        this(name, dataType, type, Unit.NONE, valueType);
    }

    public DeviceData(String name, DataType dataType, Unit unit, ValueType valueType) {
        this(name, dataType, null, unit, valueType);
    }

    /**
     * Jackson builds instances through this constructor and reads the name from the "_id"
     * property. Unit and value type are stored exactly as passed, so no Unit.NONE default is
     * applied on this path.
     */
    @JsonCreator
    public DeviceData(@JsonProperty("_id") String name, @JsonProperty("dataType") DataType dataType,
                      @JsonProperty("type") Class<?> type, @JsonProperty("unit") Unit unit,
                      @JsonProperty("valueType") ValueType valueType) {
        super(name, dataType, type);
        this.unit = unit;
        this.valueType = valueType;
    }

    /**
     * Gets the unit of measurement of the DeviceData
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * Gets the value type of the DeviceData
     */
    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Each call goes to the service located through ServiceLocator; nothing is cached here.
     */
    public static DeviceData getDeviceData(String name) {
        return ServiceLocator.getDeviceDataService().getData(name);
    }
}
