/*
 * Abstract base for a named KPI that picks devices and reduces them to one KpiValue. getDevices
 * takes the DeviceSelector's devices, keeps those passing the optional predicate and not flagged
 * as staging, and reloads each through the device service with data from the last interval up to
 * now. Subclasses turn that list into a result in calculate. The name is the Mongo id and is fixed
 * at construction, and Jackson writes the concrete class into _class so subclasses can be read
 * back.
 */
package com.e2e.stingray.core.data.model.kpi;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.BooleanUtils;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class Kpi {

	@MongoId private final String name;
	private String description;
	private DeviceSelector deviceSelector;
	private DevicePredicate predicate;
	private Integer interval;
	private TimeUnit intervalUnit;

	public Kpi(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DeviceSelector getDeviceSelector() {
		return deviceSelector;
	}

	public void setDeviceSelector(DeviceSelector deviceSelector) {
		this.deviceSelector = deviceSelector;
	}

	public DevicePredicate getPredicate() {
		return predicate;
	}

	public void setPredicate(DevicePredicate predicate) {
		this.predicate = predicate;
	}
	
	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public TimeUnit getIntervalUnit() {
		return intervalUnit;
	}

	public void setIntervalUnit(TimeUnit intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	/**
	 * interval, intervalUnit and deviceSelector must all be set, since each is used with no null
	 * check and interval is unboxed. Example: interval 15 with MINUTES gives 900 seconds, so the
	 * window runs from now minus 900 seconds to now.
	 */
	public List<Device> getDevices() {
		Timestamp end = Timestamp.now();
		long seconds = intervalUnit.toSeconds(interval);
		Timestamp start = end.minusSeconds(seconds);

		// start and end are captured once before streaming, so every device is reloaded for the
		// same window. A null predicate accepts all devices; STAGING excludes a device only when
		// true, and a null or false value keeps it.
		return StreamSupport.stream(deviceSelector.getDevices().spliterator(), false)
    		.filter(
    			d -> (predicate == null || predicate.test(d)) && 
    			!BooleanUtils.isTrue(d.getDataAsBoolean(CoreDeviceData.STAGING))
    		).map(
    			d -> ServiceLocator.getDeviceService().retrieveDevice(d.getId(), start, end)
    		).collect(Collectors.toList());
	}
	
	/**
	 * Subclasses reduce the given devices to a single KpiValue.
	 */
	public abstract KpiValue calculate(List<Device> devices);

}
