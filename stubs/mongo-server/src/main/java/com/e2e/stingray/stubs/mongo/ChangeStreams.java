// Stands in for MongoDB for this project's runs and tests: change streams as the project's
// DbEventServiceImpl opens them (collection.watch() with no options), in place of the package's
// oplog, whose events lack ns and the right documentKey and whose getMore does not wait.
package com.e2e.stingray.stubs.mongo;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.AbstractCursor;
import de.bwaldvogel.mongo.backend.Cursor;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.DatabaseResolver;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.backend.aggregation.Aggregation;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.CursorNotFoundException;
import de.bwaldvogel.mongo.oplog.Oplog;
import de.bwaldvogel.mongo.wire.message.MongoMessage;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the last changes (insert, update, replace, delete) of every collection and serves them to change
 * stream cursors. Events carry _id (the resume token), operationType, ns, documentKey, and fullDocument on
 * insert and replace, as MongoDB's do without a fullDocument option.
 */
final class ChangeStreams implements Oplog {

  /** How many changes are kept for cursors that have not read them yet. */
  private static final int KEPT = 10_000;

  /** MongoDB's wait for a change-stream getMore without maxTimeMS. */
  private static final long DEFAULT_WAIT_MS = 1000;

  private record Change(String namespace, Document event) {
  }

  private final CursorRegistry cursors;
  private final DatabaseResolver databases;
  /** changes.get(i) has the sequence number first + i. */
  private final List<Change> changes = new ArrayList<>();
  private long first;
  /** Held getMores per namespace, run on the next change there. */
  private final Map<String, Set<Runnable>> waiting = new HashMap<>();

  ChangeStreams(CursorRegistry cursors, DatabaseResolver databases) {
    this.cursors = cursors;
    this.databases = databases;
  }

  /** The package reports every document of an insert here, also those that a unique index refused. */
  @Override
  public void handleInsert(String namespace, List<Document> documents) {
    MongoCollection<?> collection = databases.resolve(Utils.getDatabaseNameFromFullName(namespace))
        .resolveCollection(Utils.getCollectionNameFromFullName(namespace), false);
    for (Document document : documents) {
      Iterator<Document> stored = collection == null
          ? Collections.emptyIterator()
          : collection.handleQuery(new Document("_id", document.get("_id")), 0, 1).iterator();
      if (stored.hasNext() && stored.next().equals(document)) {
        add(namespace, "insert", document.get("_id"), document.cloneDeeply());
      }
    }
  }

  @Override
  public void handleUpdate(String namespace, Document selector, Document update, List<Object> modifiedIds) {
    // An update without operators replaces the whole document, and its event carries the new document.
    boolean replace = update.keySet().stream().noneMatch(k -> k.startsWith("$"));
    for (Object id : modifiedIds) {
      // Update events carry no updateDescription here, unlike MongoDB's, which list the updated
      // and removed fields; only documentKey names the changed document.
      add(namespace, replace ? "replace" : "update", id, replace ? replacement(id, update) : null);
    }
  }

  private static Document replacement(Object id, Document update) {
    Document document = new Document("_id", id);
    update.forEach(document::putIfAbsent);
    return document.cloneDeeply();
  }

  @Override
  public void handleDelete(String namespace, Document query, List<Object> deletedIds) {
    deletedIds.forEach(id -> add(namespace, "delete", id, null));
  }

  @Override
  public void handleDropCollection(String namespace) {
    // The project drops no collection, so no drop or invalidate events are made.
  }

  private void add(String namespace, String operationType, Object id, Document fullDocument) {
    Set<Runnable> woken;
    synchronized (this) {
      // The resume token's _data is a plain hex sequence number, unlike MongoDB's opaque encoded
      // tokens; createCursor reads it back as that number and starts one past it.
      Document event = new Document("_id", new Document("_data", Long.toHexString(first + changes.size())))
          .append("operationType", operationType)
          .append("ns", new Document("db", Utils.getDatabaseNameFromFullName(namespace))
              .append("coll", Utils.getCollectionNameFromFullName(namespace)))
          .append("documentKey", new Document("_id", id));
      if (fullDocument != null) {
        event.append("fullDocument", fullDocument);
      }
      changes.add(new Change(namespace, event));
      // Past 2 * KEPT changes the oldest KEPT are dropped. A cursor left behind them then goes on
      // silently from first, as takeDocuments takes Math.max(next, first). MongoDB instead fails a
      // change stream whose resume point has left its oplog.
      if (changes.size() > 2 * KEPT) {
        changes.subList(0, KEPT).clear();
        first += KEPT;
      }
      woken = waiting.remove(namespace);
    }
    if (woken != null) {
      woken.forEach(Runnable::run);
    }
  }

  /** The cursor of an aggregate whose first stage is $changeStream; resumeAfter/startAfter are honoured. */
  @Override
  public synchronized Cursor createCursor(Document changeStream, String namespace, Aggregation aggregation) {
    Object after = changeStream.get("startAfter") != null ? changeStream.get("startAfter") : changeStream.get("resumeAfter");
    long next = after instanceof Document
        ? Long.parseLong((String) ((Document) after).get("_data"), 16) + 1
        : first + changes.size();
    ChangeCursor cursor = new ChangeCursor(cursors.generateCursorId(), namespace, aggregation, next);
    cursors.add(cursor);
    return cursor;
  }

  private final class ChangeCursor extends AbstractCursor {

    private final String namespace;
    private final Aggregation aggregation;
    private long next;

    ChangeCursor(long id, String namespace, Aggregation aggregation, long next) {
      super(id);
      this.namespace = namespace;
      this.aggregation = aggregation;
      this.next = next;
    }

    @Override
    public boolean isEmpty() {
      return false;
    }

    /** Every change not yet read, whatever the batch size. */
    @Override
    public List<Document> takeDocuments(int numberToReturn) {
      List<Document> events = new ArrayList<>();
      synchronized (ChangeStreams.this) {
        for (next = Math.max(next, first); next < first + changes.size(); next++) {
          Change change = changes.get((int) (next - first));
          if (change.namespace().equals(namespace)) {
            events.add(change.event().cloneDeeply());
          }
        }
      }
      return aggregation.runStages(events.stream());
    }

    private boolean hasChanges() {
      for (long s = Math.max(next, first); s < first + changes.size(); s++) {
        if (changes.get((int) (s - first)).namespace().equals(namespace)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Holds a getMore on a change stream with nothing new until a change comes to its collection or the
   * wait (maxTimeMS, else one second) ends, then passes it on to the package's handler. The netty thread
   * is not blocked meanwhile.
   */
  final class GetMoreHold extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
      if (msg instanceof MongoMessage && ((MongoMessage) msg).getDocument().get("getMore") instanceof Number) {
        Document getMore = ((MongoMessage) msg).getDocument();
        AtomicBoolean passed = new AtomicBoolean();
        Runnable pass = () -> {
          if (passed.compareAndSet(false, true)) {
            ctx.executor().execute(() -> ctx.fireChannelRead(msg));
          }
        };
        String namespace = hold(((Number) getMore.get("getMore")).longValue(), pass);
        if (namespace != null) {
          long wait = getMore.get("maxTimeMS") instanceof Number ? ((Number) getMore.get("maxTimeMS")).longValue() : DEFAULT_WAIT_MS;
          ctx.executor().schedule(() -> {
            synchronized (ChangeStreams.this) {
              waiting.getOrDefault(namespace, new HashSet<>()).remove(pass);
            }
            pass.run();
          }, wait, TimeUnit.MILLISECONDS);
          return;
        }
      }
      ctx.fireChannelRead(msg);
    }
  }

  /** Registers pass for the cursor's next change and gives its namespace, or null to pass on now. */
  private synchronized String hold(long cursorId, Runnable pass) {
    Cursor cursor;
    try {
      cursor = cursors.getCursor(cursorId);
    } catch (CursorNotFoundException e) {
      return null;
    }
    if (!(cursor instanceof ChangeCursor) || ((ChangeCursor) cursor).hasChanges()) {
      return null;
    }
    String namespace = ((ChangeCursor) cursor).namespace;
    waiting.computeIfAbsent(namespace, n -> new HashSet<>()).add(pass);
    return namespace;
  }
}
