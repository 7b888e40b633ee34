/*
 * An installed service stored under its Mongo id, holding a name, a status and a monitored flag on
 * top of the generic key-value service data that DataObject provides. asDevice projects the
 * service onto a Device, copying core service data into the matching device keys.
 */
package com.e2e.stingray.core.data.model.service;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InstalledService extends DataObject<ServiceData> {

	/**
	 * Final, and filled from the _id property when Jackson creates the object.
	 */
	@MongoId
	private final String id;

	private final String name;

	private ServiceStatus status;
	
	/**
	 * Boxed, so null means the flag was never set, and callers that unbox isMonitored must check
	 * for null.
	 */
	private Boolean isMonitored;
	
	@JsonCreator
	public InstalledService(@JsonProperty("_id") String id, 
			@JsonProperty("name") String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * This id-only form leaves the name null, so asDevice will then store a null device name.
	 */
	public InstalledService(String id) {
		this.id = id;
		this.name = null;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ServiceStatus getStatus() {
		return status;
	}

	public void setStatus(ServiceStatus status) {
		this.status = status;
	}
	
	public Boolean isMonitored() {
		return isMonitored;
	}

	public void setMonitored(Boolean monitored) {
		isMonitored = monitored;
	}
	
	public Device asDevice() {
		// The device id is the service id with a "service:" prefix; for example, abc123 becomes
		// service:abc123.
		Device device = new Device("service:"+id);

		device.setData(CoreDeviceData.NAME, name);
		device.setData(CoreDeviceData.HOST, this.getDataAsString(CoreServiceData.HOSTNAME));
		device.setData(CoreDeviceData.IP_ADDRESS, this.getDataAsString(CoreServiceData.IP_ADDRESS));
		// Always true here. Status, the monitored flag and the PORT, HTTPS, HOME_DIR and
		// DEVICE_URL data are not copied to the device.
		device.setData(CoreDeviceData.IS_SERVICE, true);
		device.setData(CoreDeviceData.OS_TYPE, this.getDataAsString(CoreServiceData.OS_TYPE));
		device.setData(CoreDeviceData.OS_PATCH, this.getDataAsString(CoreServiceData.OS_PATCH));

		return device;
	}
}
