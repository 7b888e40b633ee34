/*
 * Binds the generic Mongo DAO to UiObject documents with string keys, read from the collection
 * qualified as uiObjects.
 */
package com.e2e.stingray.core.data.dao.ui;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.ui.UiObject;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class UiObjectDaoImpl extends AbstractDao<UiObject> implements UiObjectDao {

    public UiObjectDaoImpl() {
        super(KeyType.STRING, UiObject.class);
    }

    /**
     * The injected collection is re-typed to decode UiObject, and the inherited operations use it
     * only after this injection has run.
     */
    @Inject
    private void setCollection(@MongoDbCollection("uiObjects") MongoCollection<UiObject> collection) {
        this.collection = collection.withDocumentClass(UiObject.class);
    }
}
