/*
 * Provides the DataMapper DAO over the "dataMappers" MongoDB collection with string keys, adding
 * no queries of its own to the base class.
 */
package com.e2e.stingray.core.data.dao.datamapper;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.datamapper.DataMapper;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

/**
 * The data-mapper DAO implementation.
 */
public class DataMapperDaoImpl extends AbstractDao<DataMapper> implements DataMapperDao {

    public DataMapperDaoImpl() {
        super(KeyType.STRING, DataMapper.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("dataMappers") MongoCollection<DataMapper> collection) {
        // Rebinds the injected collection to decode DataMapper documents and stores it in the
        // inherited field that the base class queries.
        this.collection = collection.withDocumentClass(DataMapper.class);
    }

}
