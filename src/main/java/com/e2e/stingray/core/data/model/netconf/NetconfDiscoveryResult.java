/*
 * Progress and outcome of one NETCONF discovery request, always reported with type "netconf". It
 * tracks eligible and ineligible device lists, separate ICMP and NETCONF progress values, an
 * eligible count and a completion flag. The no-argument constructor passes a null request id to
 * the parent.
 */
package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.data.model.discovery.DiscoveryResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class NetconfDiscoveryResult extends DiscoveryResult {

	private static final String TYPE = "netconf";
	
	/**
	 * Both lists start empty, so the getters return an empty list instead of null until a setter
	 * replaces it, and a setter may still store null.
	 */
	private List<String> eligibleDevices = new ArrayList<>();
	private List<String> ineligibleDevices = new ArrayList<>();
	/**
	 * The progress, count and completion fields start null, and their getters are marked Nullable,
	 * so callers must handle a value that has not been reported yet.
	 */
	private Double icmpProgress;
	private Double netconfProgress;
	/**
	 * Set on its own and never computed from the size of eligibleDevices here, so the two can
	 * differ.
	 */
	private Integer eligibleDeviceCount;
	private Boolean complete;
	
	public NetconfDiscoveryResult(String requestId) {
		super(requestId);
	}
	
	public NetconfDiscoveryResult() {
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
	
	@Nullable public Double getIcmpProgress() {
		return icmpProgress;
	}

	public void setIcmpProgress(Double icmpProgress) {
		this.icmpProgress = icmpProgress;
	}
	
	@Nullable public Double getNetconfProgress() {
		return netconfProgress;
	}

	public void setNetconfProgress(Double netconfProgress) {
		this.netconfProgress = netconfProgress;
	}
	
	@Nullable public Integer getEligibleDeviceCount() {
		return eligibleDeviceCount;
	}
	
	public void setEligibleDeviceCount(Integer eligibleDeviceCount) {
		this.eligibleDeviceCount = eligibleDeviceCount;
	}
	
	@Nullable public Boolean isComplete() {
		return complete;
	}
	
	public void setComplete(Boolean complete) {
		this.complete = complete;
	}
	
}
