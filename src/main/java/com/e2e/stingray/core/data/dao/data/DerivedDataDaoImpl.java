/*
 * Stores DerivedData entities in the "derivedData" MongoDB collection, keyed by string, using only
 * the inherited AbstractDao operations.
 */
package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.DerivedData;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

/**
 * The Class DerivedDataDaoImpl.
 *
 */
public class DerivedDataDaoImpl extends AbstractDao<DerivedData> implements DerivedDataDao {
	public DerivedDataDaoImpl() {
		super(KeyType.STRING, DerivedData.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("derivedData") MongoCollection<DerivedData> collection) {
		// Assigned by injection after construction. This binds the inherited operations to
		// "derivedData", with DerivedData as the document class.
		this.collection = collection.withDocumentClass(DerivedData.class);
	}
}
