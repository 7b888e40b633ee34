/*
 * Supplies the custom device data entries from the stored CustomDataConfiguration. The
 * configuration is read again through the injected ConfigurationService on every call.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.configuration.CustomDataConfiguration;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class CustomDeviceDataProvider implements DeviceDataProvider
{
    @Inject
    private ConfigurationService configurationService;

    @Override
    public List<DeviceData> getData()
    {
        CustomDataConfiguration configuration = configurationService.retrieveConfiguration(CustomDataConfiguration.class);

        if (configuration == null)
        {
            return Collections.emptyList();
        }

        List<CustomDataConfiguration.CustomData> customData = configuration.getData();

        // The raw cast returns the CustomData entries as DeviceData. A missing configuration and a
        // null list both give an empty immutable list.
        return customData != null ? (List)customData : Collections.emptyList();
    }
}
