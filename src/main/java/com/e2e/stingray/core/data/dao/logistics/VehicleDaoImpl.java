/*
 * Stores Vehicle entities in Mongo with string keys, and the base class uses the "vehicles"
 * collection set here by injection.
 */
package com.e2e.stingray.core.data.dao.logistics;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.logistics.Vehicle;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class VehicleDaoImpl extends AbstractDao<Vehicle> implements VehicleDao {

    public VehicleDaoImpl() {
        super(KeyType.STRING, Vehicle.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("vehicles") MongoCollection<Vehicle> collection) {
        // withDocumentClass returns a view that decodes documents as Vehicle.
        this.collection = collection.withDocumentClass(Vehicle.class);
    }
}
