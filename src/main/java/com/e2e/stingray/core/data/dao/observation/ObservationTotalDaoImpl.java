/*
 * Keeps ObservationTotal documents in observationTotals, addressed by device id, period and
 * periodId. Lookups and increments match on that triple, backed by a compound index created when
 * the collection is injected. The period enum is stored and matched by its constant name.
 */
package com.e2e.stingray.core.data.dao.observation;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Updates;

import javax.inject.Inject;

public class ObservationTotalDaoImpl extends AbstractDao<ObservationTotal> implements ObservationTotalDao {

    public ObservationTotalDaoImpl() {
        super(KeyType.OBJECT_ID, ObservationTotal.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("observationTotals") MongoCollection<ObservationTotal> collection) {
        this.collection = collection.withDocumentClass(ObservationTotal.class);
        collection.createIndex(Indexes.ascending("id", "period", "periodId"));
    }

    @Override public ObservationTotal findByDevice(String id, ObservationPeriod period, int periodId) {
        // Without a year, only the first match is returned. If documents for several years share
        // the same period and periodId, the result is whichever one the server yields first.
        return collection.find(and(eq("id", id), eq("period", period.name()), eq("periodId", periodId))).first();
    }

    @Override public ObservationTotal findByDevice(String id, ObservationPeriod period, int periodId, int year) {
        return collection.find(
                and(eq("id", id), eq("period", period.name()), eq("periodId", periodId), eq("year", year)))
                .first();
    }

    @Override public void incByDevice(String id, ObservationPeriod period, int periodId, DeviceData data, double by) {
        // Adds by to the field named after the data item; for example, by 2.5 on a field holding
        // 10 gives 12.5, and a missing field becomes 2.5. With no upsert, nothing happens when no
        // document matches. When several years match, only one is changed.
        collection.updateOne(and(eq("id", id), eq("period", period.name()), eq("periodId", periodId)),
                Updates.inc(data.getName(), by));
    }

    @Override public void removeByDevice(String id) {
        collection.deleteMany(and(eq("id", id)));
    }
}
