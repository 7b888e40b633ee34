/*
 * Stores per-device configuration documents in the "deviceConfiguration" MongoDB collection, keyed
 * by ObjectId. A document is identified by the pair (name, deviceId), where name is what a default
 * instance of the DeviceConfiguration subtype returns from getName(). A unique index keeps at most
 * one document per pair. Lookups and removals rebuild that pair from a class and a device id,
 * while update takes it from the entity itself.
 */
package com.e2e.stingray.core.data.dao.configuration;

import com.e2e.stingray.core.data.DataException;
import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.configuration.DeviceConfiguration;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/**
 * The Class DeviceConfigurationDaoImpl.
 *
 */
public class DeviceConfigurationDaoImpl extends AbstractDao<DeviceConfiguration> implements DeviceConfigurationDao {
	public DeviceConfigurationDaoImpl() {
		super(KeyType.OBJECT_ID, DeviceConfiguration.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("deviceConfiguration") MongoCollection<DeviceConfiguration> collection) {
		this.collection = collection.withDocumentClass(DeviceConfiguration.class);
		// The index is created at injection time and fails if existing documents already repeat a
		// (name, deviceId) pair.
		this.collection.createIndex(Indexes.ascending("name", "deviceId"), new IndexOptions().unique(true));
	}

	@Override
	public <T extends DeviceConfiguration> Iterable<T> find(Class<T> type) {
		try {
			// Returns every device's configuration of this subtype. The iterable is lazy, so only
			// reflection errors are wrapped here; errors raised while iterating come straight from
			// the driver.
			return collection.find(Filters.eq("name", type.getDeclaredConstructor().newInstance().getName()), type);
		} catch (Exception e) {
			throw new DataException("Could not find device configuration data for type: " + type.getCanonicalName(), e);
		}
	}

	@Override
	public <T extends DeviceConfiguration> T find(String deviceId, Class<T> type) {
		try {
			// Returns null when this device has no configuration of the given subtype.
			return collection.find(Filters.and(Filters.eq("name", type.getDeclaredConstructor().newInstance().getName()), Filters.eq("deviceId", deviceId)), type).first();
		} catch (Exception e) {
			throw new DataException("Could not find device configuration data for type: " + type.getCanonicalName(), e);
		}
	}
	
	@Override
	public void update(DeviceConfiguration deviceConfiguration) {
		// The filter uses the entity's own name and deviceId, so under the unique index it matches
		// at most one document.
		update(Filters.and(Filters.eq("name", deviceConfiguration.getName()), Filters.eq("deviceId", deviceConfiguration.getDeviceId())), deviceConfiguration);
	}
	
	/**
	 * Matches any configuration of the device with a non-empty name; deleteMany removes every
	 * matching document.
	 */
	@Override
	public void remove(String deviceId) {
		// $ne also matches documents where the name field is absent. Only a document whose name is
		// exactly the empty string is kept.
		collection.deleteMany(Filters.and(Filters.ne("name", ""), Filters.eq("deviceId", deviceId)));
		
	}

	@Override
	public void remove(String deviceId, Class<? extends DeviceConfiguration> type) {
		try {
			// deleteOne is enough because the unique index allows at most one match. Removing a
			// pair that does not exist deletes nothing and raises no error.
			collection.deleteOne(Filters.and(Filters.eq("name", type.getDeclaredConstructor().newInstance().getName()), Filters.eq("deviceId", deviceId)));
		} catch (Exception e) {
			throw new DataException("Could not remove device configuration data for type: " + type.getCanonicalName(), e);
		}
	}
}
