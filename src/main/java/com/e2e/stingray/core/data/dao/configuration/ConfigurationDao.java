package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.configuration.Configuration;

/**
 * The Interface ConfigurationDao handles general configuration.
 *
 */
public interface ConfigurationDao extends Dao<Configuration> {
	
	/**
	 * Find.
	 *
	 * @param <T> the generic type
	 * @param type the type
	 * @return the configuration
	 */
	<T extends Configuration> T find(Class<T> type);
	
}
