/*
 * Binds ReportTemplate persistence to the reportTemplates collection with ObjectId keys.
 */
package com.e2e.stingray.core.data.dao.report;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.report.ReportTemplate;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

public class ReportTemplateDaoImpl extends AbstractDao<ReportTemplate> implements ReportTemplateDao {

    public ReportTemplateDaoImpl() {
        super(KeyType.OBJECT_ID, ReportTemplate.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("reportTemplates") MongoCollection<ReportTemplate> collection) {
        this.collection = collection.withDocumentClass(ReportTemplate.class);
        // Unique index on name: saving a second template with an existing name fails with a
        // duplicate key error, and creating the index fails if duplicates already exist.
        this.collection.createIndex(Indexes.ascending("name"), new IndexOptions().unique(true));
    }
}
