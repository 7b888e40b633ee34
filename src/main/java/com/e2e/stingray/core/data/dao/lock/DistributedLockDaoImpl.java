package com.e2e.stingray.core.data.dao.lock;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.gt;
import static com.mongodb.client.model.Filters.lt;
import static com.mongodb.client.model.Updates.set;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.data.model.lock.DistributedLock;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

/** Mongo backed implementation of {@link DistributedLockDao} */
public class DistributedLockDaoImpl extends AbstractDao<DistributedLock> implements DistributedLockDao {

    public DistributedLockDaoImpl() {
        super(KeyType.STRING, DistributedLock.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("locks") MongoCollection<License> collection) {
        this.collection = collection.withDocumentClass(DistributedLock.class);      
    }

    /**
     * Locks the lock if it has expired. 
     * 
     * @return true if the lock is obtained, false otherwise
     */
    @Override
    public boolean lock(String name, String owner, int ttl) {
        // There is no upsert, so a lock document with this name must already exist or this never
        // succeeds. The match and the update happen atomically on one document, so the expiry
        // check and the new owner are written together.
        DistributedLock d = collection.findOneAndUpdate(
            and(eq("_id", name), lt("expiresAt", new Date())), 
            Arrays.asList(set("owner", owner),
                set("expiresAt", LocalDateTime.now(ZoneId.of("UTC")).plusSeconds(ttl))));
        // null means the filter matched nothing: either the lock is still held or there is no such
        // lock.
        return d != null;
    }

    /**
     * Extends the lock if you have ownership. The lock needs to have the same owner.
     * This method should normally be used only if you already have a lock, and need to extend the expiration time.
     * 
     * @return true if the lock is extended, false otherwise.
     */
    @Override
    public boolean extendLock(String name, String owner, int ttl) {
        // Matches by owner without checking expiry, so an owner can extend a lock that has already
        // lapsed if nobody else has taken it.
        DistributedLock d = collection.findOneAndUpdate(
            and(eq("_id", name), eq("owner", owner)), 
            Arrays.asList(set("owner", owner),
                set("expiresAt", LocalDateTime.now(ZoneId.of("UTC")).plusSeconds(ttl))));
        return d != null;
    }
    
    @Override
    public Iterable<DistributedLock> findActive() {
        return collection.find(gt("expiresAt", new Date()));
    }

}
