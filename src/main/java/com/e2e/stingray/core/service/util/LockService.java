/*
 * Hands out one shared ReentrantLock per string key and creates it on first request. A static
 * read-write lock guards the map of locks.
 */
package com.e2e.stingray.core.service.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockService {
  private final static ReadWriteLock rwlock = new ReentrantReadWriteLock();
  /**
   * Nothing removes entries, so the map grows with each distinct key.
   */
  private final static Map<String, Lock> locks = new HashMap<>();

  public static Lock getLock(String key) {
    Lock lock;
    rwlock.readLock().lock();
    lock = locks.get(key);
    rwlock.readLock().unlock();

    // Checking again under the write lock means two threads asking for a new key at once get the
    // same lock object.
    if (lock == null) {
      rwlock.writeLock().lock();
      // another thread may have created the lock meanwhile
      lock = locks.get(key);
      if (lock == null) {
        lock = new ReentrantLock();
        locks.put(key, lock);
      }
      rwlock.writeLock().unlock();
    }

    return lock;
  }
}
