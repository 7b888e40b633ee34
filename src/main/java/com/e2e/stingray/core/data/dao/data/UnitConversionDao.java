package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.data.UnitConversion;

/**
 * The Interface UnitConversionDao.
 *
 */
public interface UnitConversionDao extends Dao<UnitConversion> {
	
	/**
	 * Find unit conversion for two units
	 *
	 * @param from the from
	 * @param to the to
	 * @return the unit conversion
	 */
	UnitConversion find(Unit from, Unit to);
	
	/**
	 * Find all unit conversions where from matches
	 *
	 * @param from the from
	 * @return iterable UnitConversions
	 */
	Iterable<UnitConversion> find(Unit from);
	
	/**
	 * Update.
	 *
	 * @param unitConversion the unit conversion
	 */
	void update(UnitConversion unitConversion);
	
	/**
	 * Remove.
	 *
	 * @param from the from
	 * @param to the to
	 */
	void remove(Unit from, Unit to);
}
