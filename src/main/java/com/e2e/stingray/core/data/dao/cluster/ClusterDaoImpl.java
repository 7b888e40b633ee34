/*
 * Stores Cluster entities in the "clusters" MongoDB collection through the inherited AbstractDao
 * operations, keyed by string. The collection arrives by injection after construction.
 */
package com.e2e.stingray.core.data.dao.cluster;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.cluster.Cluster;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/**
 * The Class ClusterDaoImpl.
 *
 */
public class ClusterDaoImpl extends AbstractDao<Cluster> implements ClusterDao {
	public ClusterDaoImpl() {
		super(KeyType.STRING, Cluster.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("clusters") MongoCollection<Cluster> collection) {
		this.collection = collection.withDocumentClass(Cluster.class);
		// This is a unique index, so inserting a second cluster with an existing name fails with a
		// write error. Requesting the same index again is a no-op.
		collection.createIndex(Indexes.ascending("name"), new IndexOptions().unique(true));
	}
}
