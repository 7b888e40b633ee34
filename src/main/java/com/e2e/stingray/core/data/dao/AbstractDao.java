/*
 * Generic MongoDB persistence base: a subclass fixes the key type and document class in its
 * constructor and must assign the protected collection before any method runs, since every
 * operation dereferences it. Caller ids arrive as strings and KeyType turns them into _id filter
 * values. With OBJECT_ID keys the constructor locates the @MongoId field by reflection, and insert
 * and single-id upsert fill it with a fresh ObjectId hex string when it is null. Updates and
 * upserts serialize the whole object through the injected Jackson mapper into raw BSON and apply
 * it with $set.
 */
package com.e2e.stingray.core.data.dao;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.in;

import com.e2e.stingray.core.data.exceptions.DuplicateObjectException;
import com.e2e.stingray.core.data.model.db.DbQuery;
import com.e2e.stingray.core.data.model.query.MongoSimpleQueryBuilder;
import com.e2e.stingray.core.data.model.query.SimplePredicate;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.ErrorCategory;
import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.UpdateOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.bson.BsonDocument;
import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

@ApplicationScoped
public abstract class AbstractDao<T> implements Dao<T> {
    private final KeyType keyType;
    private final Class<T> type;
    private final String field;

    @Inject
    @MongoObjectMapper
    private ObjectMapper mapper;

    protected MongoCollection<T> collection;

    /**
     * Converts a caller's id string into the value stored in _id; OBJECT_ID rejects any string
     * that is not a valid ObjectId hex string.
     */
    protected enum KeyType {
        OBJECT_ID {
            @Override
            public Object getId(String id) {
                return new ObjectId(id);
            }
        },
        STRING {
            @Override
            public Object getId(String id) {
                return id;
            }
        };

        public abstract Object getId(String id);
    }

    protected AbstractDao(KeyType keyType, Class<T> type) {
        this.keyType = keyType;
        this.type = type;
        // type must be assigned before this line, because getIdField reflects over it.
        this.field = keyType == KeyType.OBJECT_ID ? getIdField() : null;
    }

    @Override
    public void insert(T o) {
        try {
            setId(o);
            collection.insertOne(o);
        } catch (MongoWriteException e) {
            // Only duplicate-key failures become DuplicateObjectException; any other write error
            // is rethrown unchanged.
            if (e.getError().getCategory() != ErrorCategory.DUPLICATE_KEY) {
                throw e;
            }
            throw new DuplicateObjectException("Object already exists", e);
        }
    }

    @Override
    public void insert(List<T> objects) {
        // setId mutates each object in place, and the collected list holds those same objects;
        // unlike the single insert, duplicate-key errors here are not translated.
        List<T> l = objects.stream()
                .map(o -> {
                    setId(o);
                    return o;
                })
                .collect(Collectors.toList());

        collection.insertMany(l);
    }

    @Override
    public void insert(T... o) {
        // List.of throws NullPointerException if any of the objects is null.
        insert(List.of(o));
    }

    @Override
    public Iterable<T> find() {
        return collection.find();
    }

    @Override
    public T find(String id) {
        // first() yields null when no document has this _id.
        return collection.find(eq("_id", keyType.getId(id))).first();
    }

    @Override
    public Iterable<T> find(String... ids) {
        return collection.find(in("_id", Arrays.stream(ids).map(keyType::getId).collect(Collectors.toList())));
    }

    @Override
    public Iterable<T> find(Bson query) {
        return collection.find(query);
    }

    @Override
    public Iterable<T> findByQuery(DbQuery query) {
        // Converts the DbQuery to a predicate and reuses find(Bson).
        return find(new MongoSimpleQueryBuilder(query.toPredicate()).build());
    }

    @Override
    public Iterable<T> findByPredicate(SimplePredicate predicate) {
        return collection.find(new MongoSimpleQueryBuilder(predicate).build());
    }

    @Override
    public long count() {
        return collection.countDocuments();
    }

    @Override
    public void upsert(String id, T o) {
        // setId runs before serialization so a generated id becomes part of the $set document; the
        // match still uses the id argument, and upsert(true) inserts when nothing matches.
        setId(o);
        Document doc = new Document("$set", asDocument(o));
        collection.updateOne(eq("_id", keyType.getId(id)), doc, new UpdateOptions().upsert(true));
    }

    @Override
    public void upsert(T o, String... ids) {
        Object[] keys = Arrays.stream(ids).map(keyType::getId).toArray(Object[]::new);
        Document doc = new Document("$set", asDocument(o));
        // Unlike the single-id upsert, this does not call setId on o. One upsert per id, so that
        // every new id is inserted.
        for (Object key : keys) {
            // Each id is a separate update, so a failure partway leaves the earlier ids already
            // written.
            collection.updateOne(eq("_id", key), doc, new UpdateOptions().upsert(true));
        }
    }

    @Override
    public void update(String id, T o) {
        // No upsert here: an id that matches nothing changes nothing.
        update(eq("_id", keyType.getId(id)), o);
    }

    @Override
    public void update(T o, String... ids) {
        Object[] keys = Arrays.stream(ids).map(keyType::getId).toArray(Object[]::new);
        Document doc = new Document("$set", asDocument(o));
        // Ids with no matching document are skipped rather than inserted, unlike the multi-id
        // upsert.
        collection.updateMany(in("_id", keys), doc);
    }

    @Override
    public void unset(String id, List<String> fields) {
        unset(id, fields.toArray(new String[0]));
    }

    @Override
    public void unset(String id, String... fields) {
        Document document = new Document();
        // $unset ignores the values, so an empty string is only a placeholder; fields "a" and "b"
        // give {$unset: {a: "", b: ""}}.
        Stream.of(fields).forEach(f -> document.append(f, ""));

        collection.updateOne(eq("_id", keyType.getId(id)), new Document("$unset", document));
    }

    @Override
    public void unsetFields(String... fields) {
        Document document = new Document();
        Stream.of(fields).forEach(f -> document.append(f, ""));

        // The empty filter matches every document, so the fields are removed collection-wide.
        collection.updateMany(new Document(), new Document("$unset", document));
    }

    @Override
    public void remove(String id) {
        collection.deleteOne(eq("_id", keyType.getId(id)));
    }

    @Override
    public void remove(String... ids) {
        // The method reference adapts the mapped stream to the Iterable that Filters.in accepts.
        collection.deleteMany(in("_id", Arrays.stream(ids).map(keyType::getId)::iterator));
    }

    @Override
    public void remove(Bson query) {
        collection.deleteMany(query);
    }

    @Override
    public void remove() {
        // The empty filter deletes every document in the collection.
        collection.deleteMany(new Document());
    }
    @Override
    public void removeByPredicate(SimplePredicate predicate) {
        collection.deleteMany(new MongoSimpleQueryBuilder(predicate).build());
    }

    private String getIdField() {
        List<Field> fields = FieldUtils.getFieldsListWithAnnotation(type, MongoId.class);
        if (fields.isEmpty()) {
            throw new RuntimeException("Unable to determine ID for object");
        }

        return fields.get(0).getName();
    }

    /**
     * Only a null id is replaced, so an id the caller set is kept; the field is cast to String,
     * and a non-String field fails with ClassCastException.
     */
    private void setId(Object o) {
        // We only do this if we are using ObjectID in Mongo
        if (keyType == KeyType.STRING) {
            return;
        }

        try {
            String id = (String) FieldUtils.readField(o, field, true);
            if (id == null) {
                id = new ObjectId().toString();
                FieldUtils.writeField(o, field, id, true);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to set ID for object");
        }
    }

    /**
     * Lets subclasses apply the whole-object $set with their own filter; only the first matching
     * document changes.
     */
    protected void update(Bson bson, T o) {
        Document doc = new Document("$set", asDocument(o));
        collection.updateOne(bson, doc);
    }

    private BsonDocument asDocument(Object o) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mapper.writeValue(baos, o);

            return new RawBsonDocument(baos.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
