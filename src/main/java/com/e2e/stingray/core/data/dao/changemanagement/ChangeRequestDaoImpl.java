package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestRun;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.exists;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Sorts.ascending;
import static com.mongodb.client.model.Updates.push;
import static com.mongodb.client.model.Updates.set;

public class ChangeRequestDaoImpl extends AbstractDao<ChangeRequest> implements ChangeRequestDao {

  public ChangeRequestDaoImpl() {
    super(KeyType.STRING, ChangeRequest.class);
  }

  @Inject
  private void setCollection(@MongoDbCollection("changeRequests") MongoCollection<ChangeRequest> collection) {
    this.collection = collection.withDocumentClass(ChangeRequest.class);
  }

  @Override
  public Iterable<ChangeRequest> findChangeRequests(Timestamp from) {
    // exists drops requests without changeSeq, which Mongo would otherwise sort before all others
    // in ascending order. Creation at exactly from is included.
    return collection.find(and(
        eq("forceCompliance", true),
        exists("changeSeq", true),
        gte("createdDate", from.asDate())
    )).sort(ascending("changeSeq"));
  }

  public void updateStatus(String name, ChangeRequest.Status status) {
    // An unknown name matches nothing, and no upsert is requested, so no document is created.
    collection.updateOne(eq("_id", name), set("status", status.name()));
  }

  public void insert(String name, ChangeRequestRun run) {
    // push appends even when a run with the same id is already present, so calling insert twice
    // duplicates the run.
    collection.updateOne(eq("_id", name), push("runs", run));
  }

  public void update(String name, ChangeRequestRun run) {
    // The positional $ refers to the first runs element matched by runs.id and replaces that whole
    // element. If no run has that id, nothing is updated.
    collection.updateOne(
        and(
            eq("_id", name),
            eq("runs.id", run.getId())
        ),
        set("runs.$", run)
    );
  }
}
