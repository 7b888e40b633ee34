/*
 * Contract for named locks held by an owner: acquiring, extending, looking up one lock by name,
 * and listing the active locks.
 */
package com.e2e.stingray.core.service.lock;

import com.e2e.stingray.core.data.model.lock.DistributedLock;

public interface DistributedLockService {

    boolean lock(String name, String owner);

    boolean extendLock(String name, String owner);

    DistributedLock retrieveLock(String name);

    Iterable<DistributedLock> getActiveLocks();
}
