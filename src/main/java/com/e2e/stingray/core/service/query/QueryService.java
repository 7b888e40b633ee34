package com.e2e.stingray.core.service.query;

import com.e2e.stingray.core.data.model.query.DevicePredicate;

import org.bson.conversions.Bson;

/**
 * Query service interface
 * <p>
 * Builds MongoDB queries from programmatic DevicePredicate object
 * 
 *
 */
public interface QueryService {

	/**
	 * Convert programmatic predicate to MongoDB filter
	 * @param predicate
	 * @return query
	 */
	Bson buildQuery(DevicePredicate predicate);
	
}
