/*
 * Stores schedules in the "schedules" MongoDB collection with String keys. The injected handle is
 * rebound to Schedule documents, and findByType filters the stored type field by enum name.
 */
package com.e2e.stingray.core.data.dao.schedule;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

public class ScheduleDaoImpl extends AbstractDao<Schedule> implements ScheduleDao {

    public ScheduleDaoImpl() {
        super(KeyType.STRING, Schedule.class);
    }

    /**
     * Sets the inherited collection field through method injection; the inherited Dao operations
     * and findByType query this field.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("schedules") MongoCollection<Schedule> collection) {
        this.collection = collection.withDocumentClass(Schedule.class);

    }

    @Override
    public Iterable<Schedule> findByType(ScheduleType type) {
        // The type field must hold the enum constant's name() string for a match.
        return collection.find(Filters.eq("type", type.name()));
    }
}
