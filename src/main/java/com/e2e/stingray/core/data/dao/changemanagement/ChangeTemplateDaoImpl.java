package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeTemplate;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.eq;

public class ChangeTemplateDaoImpl extends AbstractDao<ChangeTemplate> implements ChangeTemplateDao {

    public ChangeTemplateDaoImpl() {
        super(KeyType.STRING, ChangeTemplate.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("changeTemplates") MongoCollection<ChangeTemplate> collection) {
        // The stored field is the view returned by withDocumentClass, which decodes documents as
        // ChangeTemplate.
        this.collection = collection.withDocumentClass(ChangeTemplate.class);
    }

    @Override
    public Iterable<ChangeTemplate> findByType(ChangeType type) {
        // Templates match only when the type field holds the enum constant's exact name.
        return collection.find(eq("type", type.name()));
    }
}
