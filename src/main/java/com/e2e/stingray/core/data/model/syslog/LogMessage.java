/*
 * Syslog action that logs the message at debug level and hands it to the syslog service for
 * storage. It then flags the device as having syslog messages when the flag is not already true.
 */
package com.e2e.stingray.core.data.model.syslog;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.ServiceLocator;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syslog action that logs a syslog message.
 *
 */
public class LogMessage implements SyslogAction
{
    private static final Logger logger = LoggerFactory.getLogger(LogMessage.class);


    /**
     * Store the message and mark the device as having syslog messages.
     */
    @Override
    public void execute(String rule, SyslogMessage message, Device device)
    {
        logger.debug(message.toString());
        ServiceLocator.getSyslogService().addMessage(message);

        // isNotTrue also covers a missing flag; the update sends a fresh Device carrying only the
        // id and this one flag.
        if (BooleanUtils.isNotTrue(device.getDataAsBoolean(CoreDeviceData.HAS_SYSLOG_MESSAGES)))
        {
            Device d = new Device(device.getId());
            d.setData(CoreDeviceData.HAS_SYSLOG_MESSAGES, Boolean.valueOf(true));
            ServiceLocator.getDeviceService().updateDevice(d);
        }
    }
}
