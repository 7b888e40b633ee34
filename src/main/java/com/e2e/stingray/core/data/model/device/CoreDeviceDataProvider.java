/*
 * Builds a fresh list on every call by reflecting over CoreDeviceData, so new constants need no
 * registration here.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.data.DataType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides the CoreDeviceData constants, plus the long companion ("_" + name) that DeviceObject
 * writes beside every string data whose name contains "ipaddress".
 */
public class CoreDeviceDataProvider implements DeviceDataProvider
{
    @Override
    public List<DeviceData> getData()
    {
        List<DeviceData> data = new ArrayList<>();
        try
        {
            // getFields returns only public fields, including inherited ones, in no guaranteed
            // order, so the list order is not fixed.
            for (Field field : CoreDeviceData.class.getFields())
            {
                if (Modifier.isStatic(field.getModifiers()) && DeviceData.class.isAssignableFrom(field.getType()))
                {
                    // A null receiver is allowed because the field is static.
                    DeviceData d = (DeviceData) field.get(null);
                    data.add(d);
                    // IP_ADDRESS ("ipAddress") matches and gives "_ipAddress", and
                    // PROXY_IP_ADDRESS gives "_proxyIpAddress". Data that is not STRING gets no
                    // companion even if its name matches.
                    if (StringUtils.containsIgnoreCase(d.getName(), "ipaddress") && d.getDataType() == DataType.STRING)
                    {
                        data.add(new DeviceData("_" + d.getName(), DataType.NUMBER, d.getValueType()));
                    }
                }
            }
        }
        catch (IllegalAccessException e)
        {
            // Rethrown unchecked, so getData declares no checked exception.
            throw new IllegalStateException("Could not read core device data", e);
        }
        return data;
    }
}
