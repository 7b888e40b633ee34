/*
 * Declares the generic persistence contract for objects keyed by string ids: insertion, lookup by
 * id or by Bson, DbQuery or SimplePredicate, counting, whole-object updates and upserts, unsetting
 * fields on one object or all of them, and removal.
 */
package com.e2e.stingray.core.data.dao;

import com.e2e.stingray.core.data.model.db.DbQuery;
import com.e2e.stingray.core.data.model.query.SimplePredicate;

import java.util.List;

import org.bson.conversions.Bson;

public interface Dao<T> {
    void insert(T object);
    void insert(List<T> objects);
    void insert(T... objects);

    Iterable<T> find();
    T find(String id);
    Iterable<T> find(String... ids);
    Iterable<T> find(Bson query);
    Iterable<T> findByQuery(DbQuery query);
    Iterable<T> findByPredicate(SimplePredicate predicate);

    long count();

    /**
     * The String arguments are ids that the implementation converts to stored keys.
     */
    void upsert(String id, T object);
    void upsert(T object, String... ids);

    void update(String id, T object);
    void update(T object, String... ids);

    void unset(String id, List<String> fields);
    void unset(String id, String... fields);
    void unsetFields(String... fields);

    void remove(String id);
    void remove(String... ids);
    void remove(Bson query);
    void remove();
    void removeByPredicate(SimplePredicate predicate);
}
