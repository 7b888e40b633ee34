package com.e2e.stingray.core.data.model.service;

import com.e2e.stingray.core.data.model.data.Data;
import com.e2e.stingray.core.data.model.data.DataType;

/**
 * A type for data that can be added to services.
 */
public class ServiceData extends Data {

	/**
	 * Public, so keys beyond CoreServiceData can be defined elsewhere.
	 */
	public ServiceData(String name, DataType dataType, Class<?> type) {
		super(name, dataType, type);
	}
}
