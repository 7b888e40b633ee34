/*
 * Builds a MongoDB filter by handing the predicate to a new MongoQueryBuilder on each call, so
 * calls share no builder state.
 */
package com.e2e.stingray.core.service.query;

import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.query.MongoQueryBuilder;

import javax.enterprise.context.ApplicationScoped;

import org.bson.conversions.Bson;

/**
 * Query service
 * 
 *
 */
@ApplicationScoped
public class QueryServiceImpl implements QueryService {

	@Override
	public Bson buildQuery(DevicePredicate predicate) {
		return new MongoQueryBuilder(predicate).build();
	}

}
