/*
 * Contract for named locks with an owner and an expiry: acquire, extend by the same owner, and
 * list unexpired locks.
 */
package com.e2e.stingray.core.data.dao.lock;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.lock.DistributedLock;

/**
 * Distributed lock mechanism based on MongoDB.
 */
public interface DistributedLockDao extends Dao<DistributedLock> {
    
    boolean lock(String name, String owner, int ttl);

    boolean extendLock(String name, String owner, int ttl);
    
    Iterable<DistributedLock> findActive();
}
