package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.configuration.UserConfiguration;

/**
 * The Interface UserConfigurationDao.
 *
 */
public interface UserConfigurationDao extends Dao<UserConfiguration> {
	
	/**
	 * Find.
	 *
	 * @param <T> the generic type
	 * @param name the name
	 * @param type the type
	 * @return the iterable
	 */
	<T extends UserConfiguration> Iterable<T> find(String name, Class<T> type);
	
	/**
	 * Find.
	 *
	 * @param <T> the generic type
	 * @param name the name
	 * @param user the user
	 * @param type the type
	 * @return the t
	 */
	<T extends UserConfiguration> T find(String name, String user, Class<T> type);
	
	/**
	 * Removes the user.
	 *
	 * @param user the user
	 */
	@Override
	void remove(String user);
	
	/**
	 * Removes the configuration.
	 *
	 * @param name the name
	 * @param user the user
	 */
	void remove(String name, String user);
}
