/*
 * Reads configuration documents from the "configuration" MongoDB collection, keyed by string, with
 * one document per Configuration subtype. The lookup derives the document _id from the subtype
 * itself, so callers pass a class rather than a key.
 */
package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.DataException;
import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.configuration.Configuration;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

/**
 * The Class ConfigurationDaoImpl.
 *
 */
public class ConfigurationDaoImpl extends AbstractDao<Configuration> implements ConfigurationDao {

	public ConfigurationDaoImpl() {
		super(KeyType.STRING, Configuration.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("configuration") MongoCollection<Configuration> collection) {
		this.collection = collection.withDocumentClass(Configuration.class);
	}

	@Override
	public <T extends Configuration> T find(Class<T> type) {
		try {
			// Builds a throwaway instance through the no-arg constructor only to read getName(),
			// which serves as the _id. Returns null when no such document exists, and otherwise
			// decodes the document as the requested subtype.
			return collection.find(Filters.eq("_id", type.getDeclaredConstructor().newInstance().getName()), type).first();
		} catch (Exception e) {
			// Any failure, such as a missing or inaccessible no-arg constructor or a driver error,
			// surfaces as a DataException naming the class.
			throw new DataException("Could not find configuration data for type: " + type.getCanonicalName(), e);
		}
	}
	
}
