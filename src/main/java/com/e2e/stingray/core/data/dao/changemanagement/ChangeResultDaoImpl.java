package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Sorts.ascending;
import static com.mongodb.client.model.Sorts.descending;
import static com.mongodb.client.model.Updates.set;

public class ChangeResultDaoImpl extends AbstractDao<ChangeResult> implements ChangeResultDao {
  public ChangeResultDaoImpl() {
    super(KeyType.STRING, ChangeResult.class);
  }


  @Inject
  private void setCollection(@MongoDbCollection("changeResults") MongoCollection<ChangeResult> collection) {
    this.collection = collection.withDocumentClass(ChangeResult.class);
    // The unique index makes a second insert for the same name and runId fail. Its name prefix
    // also serves the name-only lookups.
    this.collection.createIndex(Indexes.ascending("name", "runId"), new IndexOptions().unique(true));
  }


  @Override
  public Iterable<ChangeResult> findByRequest(String name, int direction) {
    // Only a direction of exactly 1 sorts ascending by _id. Any other value, such as -1 or 0,
    // sorts descending.
    return collection.find(eq("name", name))
        .sort(direction == 1 ? ascending("_id") : descending("_id"));
  }


  @Override
  public ChangeResult findByRun(String name, String runId) {
    // first returns null when no result has that name and runId. The unique index allows at most
    // one match.
    return collection.find(and(eq("name", name),
        eq("runId", runId))).first();
  }


  @Override
  public void updateDetail(String name, String runId, ChangeResultDetail detail) {
    // The positional $ replaces the first details element whose id equals the detail's id. No
    // match means no change.
    collection.updateOne(and(
        eq("name", name),
        eq("runId", runId),
        eq("details.id", detail.getId())
    ), set("details.$", detail));
  }


  @Override
  public void removeByName(String name) {
    // Deletes the results of every run for that name in one call.
    collection.deleteMany(eq("name", name));
  }
}
