/*
 * Turns raw source data into Device objects. The mapper-driven path looks up a DataMapper by name
 * and applies its mappings in order. Each mapping copies a value from the source map into a
 * scratch device, and the result is then copied into a new Device. A mapping whose destination
 * starts with @ writes back into the source map, so later mappings can read what earlier ones
 * produced. The other entry points expect keys that already use core names, or they parse core
 * JSON directly and move the timestamp data entry into the Device timestamp field.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.datamapper.DataMapper;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBuilder
{
    private final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    /**
     * Builds a device from source data
     */
    public Device build(Map<String, Object> data, String dataMapper)
    {
        // Inside this method, the local DataMapper hides the ObjectMapper field of the same name.
        DataMapper mapper = ServiceLocator.getDataMapperService().retrieveDataMapper(dataMapper);

        return buildDevice(mapData(data, mapper));
    }

    /**
     * Builds a device from source data and assumes all data ids have been mapped to
     * core ids
     */
    public Device build(Map<String, Object> data)
    {
        // The "id" key becomes the Device id and is not stored as data. Null values are skipped,
        // so an absent value never creates an entry.
        Device device = new Device((String)data.get("id"));

        // Each key is treated as one name. A dotted key is stored under the whole string and is
        // not walked as a path the way addDstContext walks one.
        data.entrySet().stream()
            .filter(e -> !e.getKey().equals("id") && e.getValue() != null)
            .forEach(e -> setData(device, e.getKey(), e.getValue())); // update this to handle paths

        return device;
    }

    /**
     * Builds a device from JSON source data
     */
    public Device build(String json, String dataMapper) throws IOException
    {
        Map<String, Object> data = mapper.readValue(json, Map.class);

        return build(data, dataMapper);
    }

    /**
     * Builds a device from JSON formatted core data
     */
    public Device build(String json) throws IOException
    {
        Device device = mapper.readValue(json, Device.class);
        LocalDateTime timestamp = device.getDataAsLocalDateTime(CoreDeviceData.TIMESTAMP);

        if (timestamp == null)
        {
            // The current local time is used when the JSON carries no timestamp. Timestamp then
            // resolves it in the same default zone.
            timestamp = LocalDateTime.now();
        }

        device.setTimestamp(new Timestamp(timestamp));
        // Clearing the entry leaves the timestamp only in the Device field.
        device.setData(CoreDeviceData.TIMESTAMP, null);

        return device;
    }

    private Device mapData(Map<String, Object> data, DataMapper dataMapper)
    {
        Device device = new Device(null);

        // Mappings run in list order, and the order matters. Destinations that start with @ add
        // keys to data, and later sources, including $ destinations, can read those keys.
        dataMapper.getMappings().forEach(m -> mapData(data, device, m));

         return device;
    }

    private void mapData(Map<String, Object> data, Device device, DataMapper.DataMapping mapping)
    {
        // getValue runs before the destination is examined, so any mapping function runs even when
        // its result is discarded.
        Object value = getValue(data, device, mapping);

        if (mapping.dstPath.isEmpty())
        {
            // Do nothing
        }
        else if (mapping.dstPath.startsWith("@"))
        {
            // The value is written even when it is null. For example, the destination "@host"
            // stores the value in data as "host".
            addSrcContext(data, mapping.dstPath.substring(1), value);
        }
        else if (value == null)
        {
            // Do nothing
        }
        else if (mapping.dstPath.equals("*"))
        {
            ((Map<String, Object>)value).forEach((k, val) -> addDstContext(device, new String[] { k }, val));
        }
        else
        {
            String[] path;

            // Handle $
            if (mapping.dstPath.startsWith("$"))
            {
                // A destination of the form $name takes the target key from the source, so "$type"
                // with type "cpu" writes the value under "cpu". When the key is missing, the
                // mapping is skipped.
                String v = (String)data.get(mapping.dstPath.substring(1));
                if (v == null)
                {
                    return;
                }

                path = new String[] { v };
            }
            else
            {
                // A dotted destination such as "a.b" creates or reuses the nested object a and
                // sets b on it.
                path = mapping.dstPath.split("\\.");
            }

            addDstContext(device, path, value);
        }
    }

    private Object getValue(Map<String, Object> data, Device device, DataMapper.DataMapping mapping)
    {
        Object value;

        if (mapping.srcPath.startsWith("#"))
        {
            // In a # template, split drops the leading empty token. Tokens that start with $ are
            // replaced by the source value, and all other tokens are copied as written. For
            // example, "#srv-#$id" with id 7 gives "srv-7", and a missing value appends "null".
            // This branch returns early, so the mapping function is never applied.
            String[] values = mapping.srcPath.split("#");
            StringBuilder sb = new StringBuilder();
            Arrays.stream(values).forEach(v -> sb.append(v.startsWith("$") ? data.get(v.substring(1)) : v));

            return sb.toString();
        }
        else if (mapping.srcPath.startsWith("&"))
        {
            // The &, * and % sources have no null check, so the mapping function always receives
            // their values.
            value = getValueMap(data, device, mapping);
        }
        else if (mapping.srcPath.equals("*"))
        {
            value = data;
        }
        else if (mapping.srcPath.equals("%"))
        {
            // This is the scratch device, which holds only what earlier mappings have written.
            value = device;
        }
        else
        {
            if (mapping.srcPath.contains("."))
            {
                value = getNestedValue(data, mapping.srcPath);
            }
            else
            {
                value = data.get(mapping.srcPath);
            }

            // A missing plain or dotted value returns null before the function runs, so the
            // function is never called with null from these sources.
            if (value == null)
            {
                // Value doesn't exist
                return null;
            }
        }

        if (mapping.function != null)
        {
            value = mapping.function.apply(value);
        }

        return value;
    }

    // TODO Fix this
    // Where they key is an array format, i.e. xxx[yyy] we need to make sure xxx is a list and yyy is an ID
    //
    private Object getNestedValue(Map<String, Object> data, String path)
    {
        // Only the first dotted segment is split off, and any [n] suffix is removed from the
        // lookup key. For example, "items[1].name" reads data items, takes element 1 as a Map, and
        // reads its name.
        String[] p = path.split("\\.", 2);
        String key = p[0].contains("[") ? p[0].substring(0, p[0].indexOf("[")) : p[0];
        Object value = data.get(key);

        // A final segment is returned as found.
        if (!path.contains("."))
        {
            return value;
        }

        if (value instanceof Map)
        {
            return getNestedValue((Map<String, Object>)value, p[1]);
        }

        if (value instanceof List)
        {
            // When the value is a List, the text inside the brackets is parsed as an integer
            // index. The element must be a Map.
            int index = Integer.parseInt(p[0].substring(p[0].indexOf("[") + 1, p[0].indexOf("]")));
            return getNestedValue((Map<String, Object>)((List)value).get(index), p[1]);
        }

        if (value instanceof DeviceObject)
        {
            return getNestedValue(((DeviceObject)value).getDataMap(), p[1]);
        }

        // All other objects are returned as found at the end of the path
        return value;
    }

    private Map<String, Object> getValueMap(Map<String, Object> data, Device device, DataMapper.DataMapping mapping)
    {
        Map<String, Object> values = new HashMap<>();

        // Arguments have the form name=source and are separated by &. For example,
        // "&host=$hostname&port=#22" gives a map with host set to the device's hostname data and
        // port set to "22".
        String[] args = mapping.srcPath.substring(1).split("&");

        for (String argument : args)
        {
            // Each argument must contain "=", and only the text between the first and second "="
            // is used as the source.
            String[] arg = argument.split("=");

            Object value;
            if (arg[1].startsWith("#"))
            {
                value = arg[1].substring(1);
            }
            else if (arg[1].startsWith("$"))
            {
                // Here $ reads data that is already on the device being built and not the source
                // map, unlike $ inside a # template.
                value = device.getData(arg[1].substring(1));
            }
            else if (arg[1].equals("%"))
            {
                value = device;
            }
            else if (arg[1].contains("."))
            {
                value = getNestedValue(data, arg[1]);
            }
            else
            {
                value = data.get(arg[1]);
            }

            values.put(arg[0], value);
        }

        return values;
    }

    private void addSrcContext(Map<String, Object> data, String path, Object value)
    {
        data.put(path, value);
    }

    private void addDstContext(Device device, String[] path, Object value)
    {
        DeviceObject deviceObject = device;

        // Walk all but the last part of the path, creating objects and list entries (matched by ID) as needed
        for (int i = 0; i < path.length - 1; i++)
        {
            // A segment of the form name[id] selects the list element with that id, or adds one.
            // For example, the path ["interfaces[eth0]", "speed"] sets speed on the element whose
            // id is eth0.
            if (path[i].endsWith("]")) // Need to handle IDs inside quotes, and commas for key/value
            {
                int n = path[i].indexOf("[");
                String list = path[i].substring(0, n);
                String index = path[i].substring(n + 1, path[i].indexOf("]"));

                List<DeviceObject> listData = deviceObject.getDataAsList(list);
                DeviceObject listObject = listData != null ? listData.stream().filter(l -> l.getId().equals(index)).findFirst().orElse(null) : null;

                if (listObject == null)
                {
                    if (listData == null)
                    {
                        listData = new ArrayList<>();
                    }
                    else
                    {
                        // The list is copied before appending and is not changed in place. As a
                        // result, any list already held by the object, including an immutable one,
                        // is left untouched.
                        listData = new ArrayList<>(listData);
                    }

                    listObject = newDeviceObject(list, index);
                    listData.add(listObject);
                }

                // The list is written back even when a match was found.
                deviceObject.setData(list, listData);
                deviceObject = listObject;
            }
            else
            {
                // A plain segment reuses the nested object if one exists, or creates it, and
                // stores it again on its parent.
                DeviceObject object = (DeviceObject)deviceObject.getDataAsObject(path[i]);

                if (object == null)
                {
                    object = new DeviceObject();
                }

                deviceObject.setData(path[i], object);
                deviceObject = object;
            }
        }

        // Only the final segment goes through the typed DeviceData lookup.
        setData(deviceObject, path[path.length - 1], value);
    }

    /**
     * Known device data go through their typed setter, which also stores the numeric companion of
     * an IP address; other names are stored as they are.
     */
    private static void setData(DeviceObject deviceObject, String name, Object value)
    {
        // The known data are fetched by name on every call.
        DeviceData data = ServiceLocator.getDeviceDataService().getData().get(name);

        if (data != null)
        {
            deviceObject.setData(data, value);
        }
        else
        {
            deviceObject.setData(name, value);
        }
    }

    private DeviceObject newDeviceObject(String data, String id)
    {
        DeviceObject d = new DeviceObject("");
        // The new element is stored in a temporary holder and read back, so it goes through the
        // same list handling as stored lists. The returned element is the one read back, not the
        // one constructed here.
        d.setData(data, Collections.singletonList(new DeviceObject(id)));
        List<DeviceObject> list = d.getDataAsList(data);
        return list.get(0);
    }

    /**
     * Builds a device from another
     */
    private Device buildDevice(Device device)
    {
        // The mapped device is copied into a new Device with the same id.
        Device d = new Device(device.getId());
        d.copyData(device);

        return d;
    }
}
