/*
 * Stores Collector entities in the "collectors" MongoDB collection, keyed by string. Besides the
 * inherited AbstractDao operations, it adds a lookup by the "service" field. The collection is
 * injected after construction.
 */
package com.e2e.stingray.core.data.dao.collection;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.collection.Collector;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

/**
 * The Class CollectorDaoImpl.
 *
 */
public class CollectorDaoImpl extends AbstractDao<Collector> implements CollectorDao {
	public CollectorDaoImpl() {
		super(KeyType.STRING, Collector.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("collectors") MongoCollection<Collector> collection) {
		this.collection = collection.withDocumentClass(Collector.class);
	}
	
	@Override
	public Iterable<Collector> findByService(String service) {
		// This is an exact match on "service". The result is lazy, and it is empty rather than
		// null when nothing matches.
		return collection.find(Filters.eq("service", service));
	}
}
