/*
 * Stores DeviceData entities in the "deviceData" MongoDB collection, keyed by string, using only
 * the inherited AbstractDao operations.
 */
package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

/**
 * The Class DeviceDataDaoImpl.
 *
 */
public class DeviceDataDaoImpl extends AbstractDao<DeviceData> implements DeviceDataDao {
	public DeviceDataDaoImpl() {
		super(KeyType.STRING, DeviceData.class);
	}
	
	@Inject
	private void setCollection(@MongoDbCollection("deviceData") MongoCollection<DeviceData> collection) {
		// Assigned by injection after construction. This binds the inherited operations to
		// "deviceData", with DeviceData as the document class.
		this.collection = collection.withDocumentClass(DeviceData.class);
	}
}
