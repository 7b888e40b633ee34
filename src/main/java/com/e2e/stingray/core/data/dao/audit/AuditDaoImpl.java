package com.e2e.stingray.core.data.dao.audit;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.audit.AuditEvent;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

import org.bson.conversions.Bson;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Filters.in;
import static com.mongodb.client.model.Filters.lt;

public class AuditDaoImpl extends AbstractDao<AuditEvent> implements AuditDao {

  public AuditDaoImpl() {
    super(AbstractDao.KeyType.OBJECT_ID, AuditEvent.class);
  }

  @Inject
  private void setCollection(@MongoDbCollection("auditEvents") MongoCollection<AuditEvent> collection) {
    // The compound targetId+timestamp index serves findById and the timestamp-only index serves
    // find. Creating an identical index again leaves the existing one in place.
    this.collection = collection.withDocumentClass(AuditEvent.class);
    collection.createIndex(Indexes.ascending("targetId", "timestamp"));
    collection.createIndex(Indexes.ascending("timestamp"));
  }

  @Override
  public Iterable<AuditEvent> find(Timestamp from, Timestamp to) {
    // The window is half-open, so an event stamped exactly at to is excluded. Adjacent windows
    // such as 10:00–11:00 and 11:00–12:00 never both return it.
    return collection.find(and(gte("timestamp", from.asDate()), lt("timestamp", to.asDate())));
  }

  @Override
  public Iterable<AuditEvent> findById(Timestamp from, Timestamp to, String... id) {
    // in matches any of the listed ids. With no ids passed the array is empty and nothing matches.
    Bson filter = and(in("targetId", id), gte("timestamp", from.asDate()), lt("timestamp", to.asDate()));

    return collection.find(filter);
  }
}
