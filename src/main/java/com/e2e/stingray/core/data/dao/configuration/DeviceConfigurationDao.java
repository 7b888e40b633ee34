package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.configuration.DeviceConfiguration;

/**
 * The Interface DeviceConfigurationDao handles the configuration in relation to the stored devices.
 *
 */
public interface DeviceConfigurationDao extends Dao<DeviceConfiguration> {
	
	/**
	 * Find.
	 *
	 * @param <T> the generic type
	 * @param type the type
	 * @return the iterable
	 */
	<T extends DeviceConfiguration> Iterable<T> find(Class<T> type);
	
	/**
	 * Find.
	 *
	 * @param <T> the generic type
	 * @param deviceId the device id
	 * @param type the type
	 * @return the t
	 */
	<T extends DeviceConfiguration> T find(String deviceId, Class<T> type);
	
	/**
	 * Update.
	 *
	 * @param deviceConfiguration the device configuration
	 */
	void update(DeviceConfiguration deviceConfiguration);
	
	/**
	 * Removes the device.
	 *
	 * @param deviceId the device id
	 */
	@Override
	void remove(String deviceId);

	/**
	 * Remove.
	 *
	 * @param deviceId the device id
	 * @param type the type
	 */
	void remove(String deviceId, Class<? extends DeviceConfiguration> type);
}
