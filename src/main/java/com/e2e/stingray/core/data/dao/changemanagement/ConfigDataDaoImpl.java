package com.e2e.stingray.core.data.dao.changemanagement;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.changemanagement.ConfigData;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;

public class ConfigDataDaoImpl extends AbstractDao<ConfigData> implements ConfigDataDao {

  public ConfigDataDaoImpl() {
    super(KeyType.OBJECT_ID, ConfigData.class);
  }

  @Inject
  private void setCollection(@MongoDbCollection("configData") MongoCollection<ConfigData> collection) {
    this.collection = collection.withDocumentClass(ConfigData.class);
    // The unique index allows one entry per name within a change config, so update and
    // removeByName touch at most one document.
    collection.createIndex(Indexes.ascending("changeConfig", "name"),  new IndexOptions().unique(true));
  }

  @Override
  public <T extends ConfigData> Iterable<T> find(String changeConfig, Class<T> klass) {
    // Matched documents are decoded as the caller's class klass rather than as ConfigData. The
    // filter does not check that each document fits that class.
    return collection.find(eq("changeConfig", changeConfig), klass);
  }


  public void update(ConfigData configData) {
    // Passes a filter on the natural key to the inherited update, so the stored document is
    // located by changeConfig and name rather than by its ObjectId.
    update(and(
        eq("changeConfig", configData.getChangeConfig()),
        eq("name", configData.getName())
    ), configData);
  }

  public void removeByName(String changeConfig, String name) {
    collection.deleteOne(and(
        eq("changeConfig", changeConfig),
        eq("name", name)
    ));
  }

  public void removeByChangeConfig(String changeConfig){
    // and with a single filter matches the same documents as that filter alone, so every entry of
    // the change config is deleted.
    collection.deleteMany(and(
            eq("changeConfig", changeConfig)
    ));
  }
}
