/*
 * Mongo-backed Kpi storage: string keys go to AbstractDao, and the "kpis" collection is set by
 * injection.
 */
package com.e2e.stingray.core.data.dao.kpi;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.kpi.Kpi;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class KpiDaoImpl extends AbstractDao<Kpi> implements KpiDao {

    public KpiDaoImpl() {
        super(KeyType.STRING, Kpi.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("kpis") MongoCollection<Kpi> collection) {
        // The collection is unset between construction and this injected call.
        this.collection = collection.withDocumentClass(Kpi.class);
    }
}
