/*
 * Stores Aggregator objects in the "aggregators" MongoDB collection, keyed by string, using only
 * the inherited AbstractDao operations.
 */
package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.e2e.stingray.core.service.data.Aggregator;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

/**
 * The Class AggregatorDaoImpl.
 *
 */
public class AggregatorDaoImpl extends AbstractDao<Aggregator> implements AggregatorDao {
	public AggregatorDaoImpl() {
		super(KeyType.STRING, Aggregator.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("aggregators") MongoCollection<Aggregator> collection) {
		// Assigned by injection after construction. This binds the inherited operations to
		// "aggregators", with Aggregator as the document class.
		this.collection = collection.withDocumentClass(Aggregator.class);
	}
}
