package com.e2e.stingray.core.data.model.syslog;

import com.e2e.stingray.core.data.model.device.Device;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface implemented by classes that provide an action that can be
 * executed in response to a Syslog message.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface SyslogAction
{
    /**
     * Execute the action associated with the Syslog message.
     * @param rule    The rule that triggered the action
     * @param message The Syslog message
     * @param device  The device that sent the message
     */
    void execute(String rule, SyslogMessage message, Device device);
}
