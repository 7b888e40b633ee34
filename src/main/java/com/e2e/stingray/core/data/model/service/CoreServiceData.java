/*
 * Fixed set of predefined ServiceData keys, each pairing a property name with its DataType. The
 * private constructors stop other code from creating entries, so these constants work like an enum
 * of core service properties.
 */
package com.e2e.stingray.core.data.model.service;

import com.e2e.stingray.core.data.model.data.DataType;

public class CoreServiceData extends ServiceData {

	/**
	 * InstalledService.asDevice reads HOSTNAME, IP_ADDRESS, OS_TYPE and OS_PATCH from these keys
	 * as strings.
	 */
	public final static ServiceData IP_ADDRESS = new CoreServiceData("ipAddress", DataType.STRING);
	public final static ServiceData HOSTNAME = new CoreServiceData("hostname", DataType.STRING);
	public final static ServiceData OS_TYPE = new CoreServiceData("osType", DataType.STRING);
	public final static ServiceData OS_PATCH = new CoreServiceData("osPatch", DataType.STRING);
	public final static ServiceData HOME_DIR = new CoreServiceData("homeDir", DataType.STRING);
	public final static ServiceData PORT = new CoreServiceData("port", DataType.NUMBER);
	public final static ServiceData HTTPS = new CoreServiceData("https", DataType.BOOLEAN);
	public final static ServiceData DEVICE_URL = new CoreServiceData("deviceUrl", DataType.STRING);
	
	/**
	 * Passes null as the Java class, leaving only the DataType to describe the value.
	 */
	private CoreServiceData(String name, DataType dataType) {
		super(name, dataType, null);
	}
	
	private CoreServiceData(String name, DataType dataType, Class<?> type) {
		super(name, dataType, type);
	}
}
