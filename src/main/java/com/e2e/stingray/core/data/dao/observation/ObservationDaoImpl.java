/*
 * Stores DeviceObservation documents in the observations collection and answers per-device queries
 * over it. The injected setter binds the collection and builds a compound index. Every query
 * filters on id first and returns results sorted by ascending timestamp.
 */
package com.e2e.stingray.core.data.dao.observation;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Filters.lt;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Sorts;

import javax.inject.Inject;

import org.bson.types.ObjectId;

public class ObservationDaoImpl extends AbstractDao<DeviceObservation> implements ObservationDao {

    public ObservationDaoImpl() {
        super(KeyType.OBJECT_ID, DeviceObservation.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("observations") MongoCollection<DeviceObservation> collection) {
        this.collection = collection.withDocumentClass(DeviceObservation.class);
        // The index prefix of id then timestamp serves the id-plus-range filters used below.
        collection.createIndex(Indexes.ascending("id", "timestamp", "period"));
    }

    @Override
    public Iterable<DeviceObservation> findByDevice(String id, Timestamp from, Timestamp to) {
        // The range is half-open: from is included and to is excluded. Consecutive windows such as
        // [10:00, 11:00) and [11:00, 12:00) therefore never return the same observation twice.
        return collection.find(and(eq("id", id), gte("timestamp", from.asDate()), lt("timestamp", to.asDate())))
                .sort(Sorts.ascending("timestamp"));
    }

    @Override
    public Iterable<DeviceObservation> findByDevice(String id, ObjectId from, ObjectId to) {
        // The bounds are ObjectIds compared on _id, whose leading bytes encode creation time, so
        // this selects by insertion time. Results are still ordered by the stored timestamp field.
        return collection.find(and(eq("id", id), gte("_id", from), lt("_id", to)))
                .sort(Sorts.ascending("timestamp"));
    }

    @Override
    public Iterable<DeviceObservation> findByPeriod(String id, String period, Timestamp to) {
        return collection.find(and(eq("id", id), eq("period", period), lt("timestamp", to.asDate())))
                .sort(Sorts.ascending("timestamp"));
    }

    @Override public void removeByDevice(String id) {
        collection.deleteMany(eq("id", id));
    }

    @Override public void removeByPeriod(String id, String period, Timestamp to) {
        // Deletes exactly the documents that findByPeriod returns for the same arguments.
        collection.deleteMany(and(eq("id", id), eq("period", period), lt("timestamp", to.asDate())));
    }

    public MongoCollection<DeviceObservation> getCollection() {
        return collection;
    }
}
