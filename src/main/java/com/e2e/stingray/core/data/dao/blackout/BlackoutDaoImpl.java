package com.e2e.stingray.core.data.dao.blackout;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.blackout.BlackoutData;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class BlackoutDaoImpl extends AbstractDao<BlackoutData> implements BlackoutDao{
    public BlackoutDaoImpl() { super(KeyType.STRING, BlackoutData.class);}

    @Inject
    private void setCollection(@MongoDbCollection("blackouts")MongoCollection<BlackoutData>collection) {
        // The stored field is the view returned by withDocumentClass, which decodes documents as
        // BlackoutData.
        this.collection = collection.withDocumentClass(BlackoutData.class);
    }
}
