/*
 * Resolves data paths against nested DeviceObjects. getNestedObject walks every path element
 * except the last. It steps into an object-valued entry, or, for an element written name[id], into
 * the list entry whose id matches. getDeviceData resolves the last element to its definition.
 * Definitions come from the device data service. The private overload checks the expected data
 * type and throws IllegalArgumentException on a mismatch, while a missing value along the walk
 * yields null.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.service.ServiceLocator;

import java.util.List;

class DeviceObjectHelper {

    static DeviceObject getNestedObject(DeviceObject deviceObject, String dataPath) {
        DeviceObject device = deviceObject;
        // walk all but the last path element
        String[] objectHierarchy = DataObject.PATH_DELIMITER.split(dataPath);
        // The last element is skipped, so a single-element path returns the starting object
        // itself.
        for (int i = 0; i < objectHierarchy.length - 1; i++) {
            if (objectHierarchy[i].contains("[")) {
                device = getNestedListObject(device, objectHierarchy[i]);
            } else {
                device = getNestedDeviceObject(device, objectHierarchy[i]);
            }
            if (device == null) {
                return null;
            }
        }
        return device;
    }

    static DeviceData getDeviceData(String dataPath) {
        int lastIndex = DataObject.lastPathIndex(dataPath);
        // A negative index means the path has no delimiter, so the whole path is the data name.
        String data = lastIndex >= 0 ? dataPath.substring(lastIndex + 1) : dataPath;
        return getDeviceData(data, null);
    }

    private static DeviceObject getNestedListObject(DeviceObject device, String dataPath) {
        // "items[abc]" splits into ["items", "abc"] because the trailing empty piece is dropped.
        // "items[]" gives one part and "a[b]c" gives three, and both are rejected.
        String[] parts = dataPath.split("[\\[\\]]");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid data path for list: " + dataPath);
        }

        DeviceData deviceData = getDeviceData(parts[0], DataType.LIST);
        List<DeviceObject> objects = device.getDataAsList(deviceData);
        if (objects == null) {
            return null;
        }

        String id = parts[1];
        // Returns the first element whose id equals the bracketed text, or null when none matches.
        return objects.stream().filter((o) -> o.getId().equals(id)).findFirst().orElse(null);
    }

    private static DeviceObject getNestedDeviceObject(DeviceObject device, String dataPath) {
        DeviceData deviceData = getDeviceData(dataPath, DataType.OBJECT);
        // Expects the stored value to be a DeviceObject, because the cast is unchecked here.
        return (DeviceObject) device.getDataAsObject(deviceData);
    }

    private static DeviceData getDeviceData(String dataPath, DataType type) {
        DeviceData data = ServiceLocator.getDeviceDataService().getData(dataPath);
        // A null type skips the check, which is how the final path element is resolved.
        if (type != null && data.getDataType() != type) {
            throw new IllegalArgumentException("Data type for " + dataPath + " [" + data.getDataType()
                    + "] does not match the expected type of " + type);
        }
        return data;
    }
}
