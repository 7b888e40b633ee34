/*
 * Syslog action that raises or clears an alert for a rule and device from a configured severity
 * and message template. execute first clears the active alert when the configured severity is
 * NORMAL or differs from the active one. Unless the severity is NORMAL, it then adds a new alert
 * whose text is built token by token from the template. %message, %severity and %deviceUrl become
 * message or device values, @name becomes a device data item, and anything else is copied as is.
 * Alerts are read and written through the alert service from the service locator.
 */
package com.e2e.stingray.core.data.model.syslog;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.EnumData;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.util.DeviceUtils;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.alert.AlertService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syslog action that generates and processes an alert for the message.
 *
 */
public class ProcessAlert implements SyslogAction
{
    private static final Logger logger = LoggerFactory.getLogger(ProcessAlert.class);
    private static final Pattern TOKEN = Pattern.compile("([$%@][\\w.]+|[^$%@]+)");
    private static final String UNKNOWN_VALUE = "<unknown>";

    private final AlertSeverity severity;
    private final String message;

    @JsonCreator
    public ProcessAlert(@JsonProperty("severity") AlertSeverity severity,
                        @JsonProperty("message") String message)
    {
        this.severity = severity;
        this.message = message;
    }

    /**
     * Clear or add an alert for the message.
     */
    @Override
    public void execute(String rule, SyslogMessage message, Device device)
    {
        logger.debug(message.toString());
        clearAlert(rule, message);

        if (this.severity != AlertSeverity.NORMAL)
        {
            addAlert(rule, message, device);
        }
    }


    public AlertSeverity getSeverity()
    {
        return severity;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Add an alert for the message.
     */
    private void addAlert(String rule, SyslogMessage message, Device device)
    {
        Alert alert = new Alert(rule, message.getDeviceId());
        alert.setSeverity(this.severity);
        alert.setTimestamp(Timestamp.now());
        alert.setMessage(getAlertMessage(message, device));
        alert.setExternal(true);
        getAlertService().addAlert(alert);
    }

    /**
     * Clear any existing alert for the message.
     */
    private void clearAlert(String rule, SyslogMessage message)
    {
        Alert activeAlert = getAlertService().retrieveActiveAlert(rule, message.getDeviceId());
        // With NORMAL any active alert is cleared; otherwise only one of a different severity is,
        // so a repeat at the same severity leaves the existing alert in place.
        if (activeAlert != null &&
            (this.severity == AlertSeverity.NORMAL || this.severity != activeAlert.getSeverity()))
        {
            clearAlert(activeAlert);
        }
    }

    /**
     * Explicitly clear the specified alert
     */
    private void clearAlert(Alert alert)
    {
        // The update carries a new Alert holding just the rule, object id, id and cleared fields,
        // marked as cleared externally.
        Alert a = new Alert(alert.getRule(), alert.getObjectId());
        a.setId(alert.getId());
        a.setCleared(true);
        a.setClearedTime(Timestamp.now());
        a.setExtCleared(true);
        getAlertService().updateAlert(a);
    }

    private String getAlertMessage(SyslogMessage message, Device device)
    {
        StringBuilder sb = new StringBuilder();

        Matcher m = TOKEN.matcher(this.message);
        while (m.find())
        {
            String s = m.group();
            sb.append(interpolateToken(s, message, device));
        }
        return sb.toString();
    }

    /**
     * Provide the interpolated value for the named token
     */
    private String interpolateToken(String s, SyslogMessage message, Device device)
    {
        switch (s) {
            case "%message":
                return message.getMessage();
            case "%severity":
                return this.severity.name();
            case "%deviceUrl":
                String deviceUrl = DeviceUtils.getDeviceUrl(device.getId());
                return deviceUrl != null ? deviceUrl : "<link not available>";
            default:
                // Only @ has a lookup; $ tokens and unrecognised % tokens fall through and are
                // returned unchanged.
                switch (s.charAt(0)) {
                    case '@':
                        return getDeviceData(device, s.substring(1));
                }
        }
        return s;
    }

    private String getDeviceData(Device device, String data)
    {
        Object value = device.getData(data);
        if (value instanceof EnumData)
        {
            // An EnumData shows its value, or its toString when that value is null or empty.
            value = StringUtils.defaultIfEmpty(((EnumData)value).getValue(), value.toString());
        }
        // Data the device lacks shows as <unknown>.
        return value != null ? value.toString() : UNKNOWN_VALUE;
    }

    private AlertService getAlertService() { return ServiceLocator.getAlertService(); }

}
