package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.eq;

public class ChangeConfigDaoImpl extends AbstractDao<ChangeConfig<?>> implements ChangeConfigDao {
    public ChangeConfigDaoImpl() {
        // Class literals cannot carry type arguments, so the raw ChangeConfig class is double-cast
        // to Class<ChangeConfig<?>> for the superclass.
        super(KeyType.STRING, (Class<ChangeConfig<?>>) (Class) ChangeConfig.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("changeConfigs") MongoCollection<ChangeConfig<?>> collection) {
        // withDocumentClass yields a collection typed on raw ChangeConfig, hence the raw cast back
        // to the field's type.
        this.collection = (MongoCollection) collection.withDocumentClass(ChangeConfig.class);
    }

    @Override
    public Iterable<ChangeConfig<?>> findByType(ChangeType changeType) {
        // Under Mongo's array matching, eq on changeTypes also matches when that field is an array
        // containing the name.
        return collection.find(eq("changeTypes", changeType.name()));
    }
}
