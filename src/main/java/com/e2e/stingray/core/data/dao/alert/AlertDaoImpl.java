/*
 * Stores alerts in the MongoDB "alerts" collection with ObjectId keys. The injected setter assigns
 * the collection and ensures three indexes matching the objectId, clearedTime and timestamp
 * filters used below. "Active" means cleared is not true, and the ne filter also matches alerts
 * with no cleared field at all. The time-window finders select alerts that overlap [start, end]:
 * raised at or before end and either still uncleared or cleared at or after start. Notes live in
 * an embedded notes array and are addressed by their id field.
 */
package com.e2e.stingray.core.data.dao.alert;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Filters.in;
import static com.mongodb.client.model.Filters.lte;
import static com.mongodb.client.model.Filters.ne;
import static com.mongodb.client.model.Filters.or;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertNote;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Updates;

import javax.inject.Inject;

import org.bson.types.ObjectId;

public class AlertDaoImpl extends AbstractDao<Alert> implements AlertDao {
    public AlertDaoImpl() {
        super(KeyType.OBJECT_ID, Alert.class);
    }

    /**
     * Setter injection runs once after construction; createIndex for an index that already exists
     * leaves it unchanged.
     */
    @Inject
    private void setCollection(@MongoDbCollection("alerts") MongoCollection<Alert> collection) {
        this.collection = collection.withDocumentClass(Alert.class);

        collection.createIndex(Indexes.ascending("objectId", "clearedTime"));
        collection.createIndex(Indexes.ascending("objectId", "timestamp"));
        collection.createIndex(Indexes.ascending("timestamp"));
    }

    @Override
    public Alert findActive(String rule, String objectId) {
        // first() returns one match when several alerts exist for the rule and object, and null
        // when there is none.
        return collection.find(and(eq("rule", rule), eq("objectId", objectId),
                ne("cleared", true))).first();
    }

    @Override
    public Alert findActive(String rule, String objectId, AlertSeverity severity) {
        // Severity is matched by its enum name; a null severity throws NullPointerException.
        return collection.find(and(eq("rule", rule), eq("objectId", objectId),
                eq("severity", severity.name()), ne("cleared", true))).first();
    }

    @Override
    public Iterable<Alert> findActive() {
        return collection.find(ne("cleared", true));
    }

    @Override
    public Iterable<Alert> findActiveById(String objectId) {
        return collection.find(and(eq("objectId", objectId), ne("cleared", true)));
    }

    @Override
    public Iterable<Alert> findActiveById(String... objectIds) {
        return collection.find(and(in("objectId", (Object[]) objectIds), ne("cleared", true)));
    }

    @Override
    public Iterable<Alert> find(Timestamp start, Timestamp end) {
        // Example with start 10:00 and end 11:00: raised 9:00 and cleared 10:30 matches; raised
        // 9:00 and cleared 9:30 is excluded; raised 11:30 is excluded.
        return collection.find(and(
                lte("timestamp", end.asDate()),
                or(
                        ne("cleared", true),
                        gte("clearedTime", start.asDate())
                )));
    }

    @Override
    public Iterable<Alert> findById(Timestamp start, Timestamp end, String... objectIds) {
        return collection.find(and(
                in("objectId", (Object[]) objectIds),
                lte("timestamp", end.asDate()),
                or(
                        ne("cleared", true),
                        gte("clearedTime", start.asDate())
                )));
    }

    @Override
    public Iterable<Alert> findById(Timestamp start, String... objectIds) {
        // Without an end bound, every uncleared alert for these objects matches regardless of when
        // it was raised.
        return collection.find(and(
                in("objectId", (Object[]) objectIds),
                or(
                        ne("cleared", true),
                        gte("clearedTime", start.asDate())
                )));
    }

    @Override
    public Iterable<Alert> findById(String objectId, Timestamp start, Timestamp end) {
        return collection.find(and(
                eq("objectId", objectId),
                lte("timestamp", end.asDate()),
                or(
                        ne("cleared", true),
                        gte("clearedTime", start.asDate())
                )));
    }

    @Override
    public Iterable<Alert> findByRule(String rule, String objectId, Timestamp start, Timestamp end) {
        return collection.find(and(
                eq("rule", rule),
                eq("objectId", objectId),
                lte("timestamp", end.asDate()),
                or(
                        ne("cleared", true),
                        gte("clearedTime", start.asDate())
                )));
    }

    @Override
    public Iterable<Alert> findActiveExtById(String objectId) {
        // External alerts track their own extCleared flag, separate from cleared.
        return collection.find(and(eq("objectId", objectId), eq("external", true), ne("extCleared", true)));
    }

    @Override
    public void removeById(String objectId) {
        // Deletes every alert concerning the object, unlike remove(id), which matches on _id.
        collection.deleteMany(eq("objectId", objectId));
    }

    @Override
    public void removeById(String... objectIds) {
        collection.deleteMany(in("objectId", (Object[]) objectIds));
    }

    @Override
    public void addNote(String id, AlertNote note) {
        // The id is converted to ObjectId directly, so an invalid hex string throws; push appends
        // even if a note with the same id already exists.
        collection.updateOne(
                eq("_id", new ObjectId(id)),
                Updates.push("notes", note));
    }

    @Override
    public void updateNote(String id, String noteId, AlertNote note) {
        // The positional $ replaces the first note whose id matched in the filter; if no note has
        // noteId, the filter matches nothing and the alert is unchanged.
        collection.updateOne(
                and(eq("_id", new ObjectId(id)), eq("notes.id", noteId)),
                Updates.set("notes.$", note));
    }

    @Override
    public void removeNote(String id, String noteId) {
        // pull removes every note carrying noteId, not just the first.
        collection.updateOne(
                eq("_id", new ObjectId(id)),
                Updates.pull("notes", eq("id", noteId)));
    }
}
