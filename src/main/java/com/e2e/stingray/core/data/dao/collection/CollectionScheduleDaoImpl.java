/*
 * Stores CollectionSchedule entities in the "collectionSchedules" MongoDB collection, keyed by
 * string. Besides the inherited AbstractDao operations, it adds a lookup by the "service" field.
 * The collection is injected after construction, so the queries only work once injection has run.
 */
package com.e2e.stingray.core.data.dao.collection;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

/**
 * The Class CollectionScheduleDaoImpl.
 *
 */
public class CollectionScheduleDaoImpl extends AbstractDao<CollectionSchedule> implements CollectionScheduleDao {
	public CollectionScheduleDaoImpl() {
		super(KeyType.STRING, CollectionSchedule.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("collectionSchedules") MongoCollection<CollectionSchedule> collection) {
		this.collection = collection.withDocumentClass(CollectionSchedule.class);
	}

	@Override
	public Iterable<CollectionSchedule> findByService(String service) {
		// Returns the driver's lazy iterable, so the query runs when it is iterated. A service
		// with no schedules yields an empty result, not null.
		return collection.find(Filters.eq("service", service));
	}
}
