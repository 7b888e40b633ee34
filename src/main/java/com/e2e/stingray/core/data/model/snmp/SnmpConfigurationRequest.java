package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.model.changemanagement.ConfigChange;
import com.e2e.stingray.core.integration.Message;

import java.util.List;

/**
 * The SnmpConfigurationRequest class represents a request to change
 * SNMP configuration data on a device.
 */
public class SnmpConfigurationRequest implements Message
{
    /**
     * Each list is held as passed, with no copy and no null check.
     */
    private List<String> devices;
    private List<String> snmpWriteCredentials;
    private List<SnmpVersion> snmpWriteVersions;
    /**
     * The VarBind as text; configChange holds its parsed form and neither setter updates the
     * other.
     */
    private String changeConfig;
    private ConfigChange configChange;

    /**
     * Get the list of devices that the config change should be applied to.
     * @return the devices
     */
    public List<String> getDevices()
    {
        return devices;
    }

    /**
     * Set the list of devices that the config change should be applied to.
     * @param devices the devices to set
     */
    public void setDevices(List<String> devices)
    {
        this.devices = devices;
    }

    /**
     * Returns the held list itself, so a caller's edits change this request.
     */
    public List<String> getSnmpWriteCredentials()
    {
        return snmpWriteCredentials;
    }

    /**
     * Stores the caller's list as given; null is accepted.
     */
    public void setSnmpWriteCredentials(List<String> snmpWriteCredentials)
    {
        this.snmpWriteCredentials = snmpWriteCredentials;
    }

    /**
     * Returns the held list itself, so a caller's edits change this request.
     */
    public List<SnmpVersion> getSnmpWriteVersions()
    {
        return snmpWriteVersions;
    }

    /**
     * Stores the caller's list as given; null is accepted.
     */
    public void setSnmpWriteVersions(List<SnmpVersion> snmpWriteVersions)
    {
        this.snmpWriteVersions = snmpWriteVersions;
    }

    /**
     * Get the SNMP write VarBind to change on specified devices.
     * @return The VarBind
     */
    public String getChangeConfig()
    {
        return changeConfig;
    }

    /**
     * Set the SNMP write VarBind to change on specified devices.
     * @param changeConfig The VarBind to set
     */
    public void setChangeConfig(String changeConfig)
    {
        this.changeConfig = changeConfig;
    }

    /**
     * Get the parsed VarBind to change on specified devices.
     * @return The ConfigChange interface representing the VarBind
     */
    public ConfigChange getConfigChange()
    {
        return configChange;
    }

    /**
     * Set the parsed VarBind representing the configuration change.
     * @param configChange The ConfigChange interface representing the VarBind
     */
    public void setConfigChange(ConfigChange configChange)
    {
        this.configChange = configChange;
    }
}
