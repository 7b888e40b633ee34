/*
 * Persists ScheduledJob entities with string keys through AbstractDao, which gets the "jobs"
 * collection by method injection after construction.
 */
package com.e2e.stingray.core.data.dao.job;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class JobDaoImpl extends AbstractDao<ScheduledJob> implements JobDao {

    public JobDaoImpl() {
        super(KeyType.STRING, ScheduledJob.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("jobs") MongoCollection<ScheduledJob> collection) {
        // Re-typing the injected collection makes reads decode into ScheduledJob instances.
        this.collection = collection.withDocumentClass(ScheduledJob.class);
    }
}
