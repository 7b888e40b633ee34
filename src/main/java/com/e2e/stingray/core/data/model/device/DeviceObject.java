/*
 * Holds the data values of one device, keyed by DeviceData definitions, with the DEVICE_ID value
 * as its identity for equals, hashCode and toString. setData also stores a numeric copy of IP
 * address strings under a "_"-prefixed name. Nested path reads and definition lookups are
 * delegated to DeviceObjectHelper. The helper walks the path through object and list values and
 * resolves the final name through the device data service.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.common.net.IpUtil;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.DataType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class DeviceObject extends DataObject<DeviceData> {

    @JsonCreator
    public DeviceObject(@JsonProperty("id") String id) {
        super();
        // A null id is not stored at all, rather than being written under DEVICE_ID.
        if (id != null) {
            setData(CoreDeviceData.DEVICE_ID, id);
        }
    }

    public DeviceObject() {
        super();
    }

    public String getId() {
        return getDataAsString(CoreDeviceData.DEVICE_ID);
    }

    @Override
    public void setData(DeviceData data, Object value) {
        super.setData(data, value);
        // for String data that contains 'ipaddress', we give users the option of using
        // either the string value or a long value that represents the address in IPv4 format
        if (StringUtils.containsIgnoreCase(data.getName(), "ipaddress") && data.getDataType() == DataType.STRING) {
            String ip = (String) value;
            // the long value is stored under the data name prefixed with '_'
            if (!StringUtils.isBlank(ip)) {
                super.setData("_" + data.getName(), IpUtil.ipToLong(ip));
            }
        }
    }

    @Override
    protected <T> T getNestedData(String dataPath, DataGetter<T, DeviceData> getter) {
        DeviceObject device = DeviceObjectHelper.getNestedObject(this, dataPath);
        // Null means some element before the last one was absent, so the getter is never called.
        if (device == null) {
            return null;
        }

        // Only the last path element names the data to read, and it is looked up without a type
        // check.
        DeviceData deviceData = DeviceObjectHelper.getDeviceData(dataPath);
        return getter.getData(device, deviceData);
    }

    @Override
    protected DeviceObject getNestedObject(String dataPath) {
        return DeviceObjectHelper.getNestedObject(this, dataPath);
    }

    @Override
    protected DeviceData findData(String dataName) {
        return DeviceObjectHelper.getDeviceData(dataName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceObject that = (DeviceObject) o;
        // Equality rests on the id alone, so two devices with the same id are equal whatever their
        // other data. Two devices without ids are also equal.
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }

    @Override
    public String toString() {
        // Falls back to an empty string so a device without an id never prints as "null".
        return getId() != null ? getId() : "";
    }
}
