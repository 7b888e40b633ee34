/*
 * A string-keyed Guava LoadingCache that creates values lazily from a single supplier.
 */
package com.e2e.stingray.common.util;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

/**
 * Hands out one object per key, created on first request. An object stays in the pool as long as
 * anyone still references it, so a key in use always gives the same object; objects nobody holds
 * any more may be dropped and are created afresh on the next request.
 */
public class ObjectPool<T> {

  private final LoadingCache<String, T> objects;

  public ObjectPool(Supplier<T> supplier) {
    // weakValues compares values by identity and drops an entry once no strong reference remains.
    // The loader ignores the key, so every key gets a fresh object from the same supplier.
    this.objects = CacheBuilder.newBuilder()
        .weakValues()
        .build(CacheLoader.from(key -> supplier.get()));
  }

  /**
   * @throws ExecutionException if the supplier failed to create the object
   */
  public T getObject(String key) throws ExecutionException {
    // Concurrent first requests for the same key trigger one load; the other callers wait for its
    // result.
    return objects.get(key);
  }
}
