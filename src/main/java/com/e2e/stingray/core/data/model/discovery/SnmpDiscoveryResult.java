/*
 * SNMP discovery result, also sent as a message, that tracks separate ICMP and SNMP progress
 * values, lists of eligible and ineligible devices, an eligible-device count and a completion
 * flag. The lists start empty, while the progress values, count and flag are null until set, so
 * readers must null-check them before unboxing.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.integration.Message;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class SnmpDiscoveryResult extends DiscoveryResult implements Message {
    /**
     * Same "snmp" value as SnmpAutoDiscoveryResult.TYPE, so getType() alone does not tell the two
     * result classes apart.
     */
    private static final String TYPE = "snmp";

    /**
     * The setters assign the given list directly rather than copying it, so callers share the list
     * they pass in.
     */
    private List<String> eligibleDevices = new ArrayList<>();
    private List<String> ineligibleDevices = new ArrayList<>();
    private Double icmpProgress;
    private Double snmpProgress;
    /**
     * Stored separately from the eligible list, so nothing here keeps it equal to that list's
     * size.
     */
    private Integer eligibleDeviceCount;
    private Boolean complete;

    public SnmpDiscoveryResult(String requestId) {
        super(requestId);
    }

    public SnmpDiscoveryResult() {
        super(null);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public List<String> getEligibleDevices() {
        return eligibleDevices;
    }

    public void setEligibleDevices(List<String> eligibleDevices) {
        this.eligibleDevices = eligibleDevices;
    }

    public List<String> getIneligibleDevices() {
        return ineligibleDevices;
    }

    public void setIneligibleDevices(List<String> ineligibleDevices) {
        this.ineligibleDevices = ineligibleDevices;
    }

    @Nullable
    public Double getIcmpProgress() {
        return icmpProgress;
    }

    public void setIcmpProgress(Double icmpProgress) {
        this.icmpProgress = icmpProgress;
    }

    @Nullable
    public Double getSnmpProgress() {
        return snmpProgress;
    }

    public void setSnmpProgress(Double snmpProgress) {
        this.snmpProgress = snmpProgress;
    }

    @Nullable
    public Integer getEligibleDeviceCount() {
        return eligibleDeviceCount;
    }

    public void setEligibleDeviceCount(Integer eligibleDeviceCount) {
        this.eligibleDeviceCount = eligibleDeviceCount;
    }

    @Nullable
    public Boolean isComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
}
