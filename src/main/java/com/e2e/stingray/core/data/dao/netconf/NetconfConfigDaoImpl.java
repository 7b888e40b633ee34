/*
 * Stores NetconfConfig records in the netconfConfigs Mongo collection, keyed by ObjectId. The
 * injected setter assigns the inherited collection and ensures a unique name index, and it must
 * run before either finder is used.
 */
package com.e2e.stingray.core.data.dao.netconf;

import static com.mongodb.client.model.Filters.eq;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.netconf.NetconfConfig;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

public class NetconfConfigDaoImpl extends AbstractDao<NetconfConfig> implements NetconfConfigDao {

    public NetconfConfigDaoImpl() {
        super(KeyType.OBJECT_ID, NetconfConfig.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("netconfConfigs") MongoCollection<NetconfConfig> collection) {
        this.collection = collection.withDocumentClass(NetconfConfig.class);
        // The unique index makes name a key. A second config with an existing name is rejected on
        // write, so findByName's first() sees at most one match.
        this.collection.createIndex(Indexes.ascending("name"), new IndexOptions().unique(true));
    }

    @Override public NetconfConfig findByName(String name) {
        return collection.find(eq("name", name)).first();
    }

    @Override public Iterable<NetconfConfig> findByType(NetconfConfigType type) {
        // Type is matched by its enum constant name, so stored documents must hold the type as
        // that string.
        return collection.find(eq("type", type.name()));
    }
}
