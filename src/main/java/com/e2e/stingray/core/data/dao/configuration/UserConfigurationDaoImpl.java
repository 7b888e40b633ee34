/*
 * Stores per-user configuration documents in the "userConfiguration" MongoDB collection, keyed by
 * ObjectId. Each document is identified by the pair (name, user), which an index built at
 * injection keeps unique. Unlike the device variant, callers pass the name directly, and the class
 * only selects the type the document is decoded into.
 */
package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.configuration.UserConfiguration;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/**
 * The Class UserConfigurationDaoImpl.
 *
 */
public class UserConfigurationDaoImpl extends AbstractDao<UserConfiguration> implements UserConfigurationDao {
	public UserConfigurationDaoImpl() {
		super(KeyType.OBJECT_ID, UserConfiguration.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("userConfiguration") MongoCollection<UserConfiguration> collection) {
		this.collection = collection.withDocumentClass(UserConfiguration.class);
		this.collection.createIndex(Indexes.ascending("name", "user"), new IndexOptions().unique(true));
	}

	@Override
	public <T extends UserConfiguration> Iterable<T> find(String name, Class<T> type) {
		// Returns every user's configuration under this name. The result is lazy and is empty when
		// none exist.
		return collection.find(Filters.eq("name", name), type);
	}

	@Override
	public <T extends UserConfiguration> T find(String name, String user, Class<T> type) {
		// Returns null when this user has no configuration of that name.
		return collection.find(Filters.and(Filters.eq("name", name), Filters.eq("user", user)), type).first();
	}
	
	/**
	 * Matches any configuration of the user with a non-empty name; deleteMany removes every
	 * matching document.
	 */
	@Override
	public void remove(String user) {
		// $ne also matches documents lacking a name field. Only a document named exactly ""
		// survives.
		collection.deleteMany(Filters.and(Filters.ne("name", ""), Filters.eq("user", user)));
		
	}

	@Override
	public void remove(String name, String user) {
		// At most one document can match under the unique index, and a missing pair deletes
		// nothing.
		collection.deleteOne(Filters.and(Filters.eq("name", name), Filters.eq("user", user)));
	}
}
