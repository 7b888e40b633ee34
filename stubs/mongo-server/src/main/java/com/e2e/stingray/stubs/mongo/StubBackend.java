// Stands in for MongoDB for this project's runs and tests: the package's in-memory backend plus what
// the project's code uses and the package lacks (SCRAM login, change streams, pipeline updates in
// findAndModify, $where).
package com.e2e.stingray.stubs.mongo;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.QueryParameters;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.backend.aggregation.Aggregation;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs commands against the package's in-memory store, but only after a per-connection SCRAM
 * login. saslStart keeps a Scram exchange for each channel, saslContinue finishes it and marks the
 * channel logged in, and until then only the open commands pass. hello adds a connection number
 * kept on the channel, plus the supported mechanisms for the configured user. findAndModify with a
 * pipeline update finds the first match under the collection's lock, runs the stages on a copy and
 * writes the result back as a replacement. Collections built here send every query match through
 * Where, and ChangeStreams serves as the oplog.
 */
final class StubBackend extends MemoryBackend {

  /** Commands a connection may send before it has logged in. */
  private static final Set<String> OPEN_COMMANDS =
      Set.of("hello", "ismaster", "saslstart", "saslcontinue", "buildinfo", "ping", "endsessions", "whatsmyuri");

  private static final AttributeKey<Integer> CONNECTION_ID = AttributeKey.valueOf("connectionId");

  private final String db;
  private final String user;
  private final String password;
  private final ChangeStreams changeStreams;
  private final Set<Channel> loggedIn = ConcurrentHashMap.newKeySet();
  private final Map<Channel, Scram> logins = new ConcurrentHashMap<>();
  private final AtomicInteger connections = new AtomicInteger();

  StubBackend(String db, String user, String password) {
    this.db = db;
    this.user = user;
    this.password = password;
    this.changeStreams = new ChangeStreams(getCursorRegistry(), this::resolveDatabase);
    this.oplog = changeStreams;
  }

  ChangeStreams changeStreams() {
    return changeStreams;
  }

  @Override
  public Document handleCommand(Channel channel, String database, String command, Document query) {
    String name = command.toLowerCase(Locale.ROOT);
    switch (name) {
      case "hello":
      case "ismaster":
        return hello(channel, database, query);
      case "saslstart":
        Scram scram = new Scram((String) query.get("mechanism"), database.equals(db) ? user : null, password);
        byte[] serverFirst = scram.start(((BinData) query.get("payload")).getData());
        logins.put(channel, scram);
        return sasl(serverFirst, false);
      case "saslcontinue":
        Scram started = logins.remove(channel);
        if (started == null) {
          throw Scram.failed();
        }
        byte[] serverFinal = started.finish(((BinData) query.get("payload")).getData());
        loggedIn.add(channel);
        return sasl(serverFinal, true);
      default:
        break;
    }
    if (!OPEN_COMMANDS.contains(name) && !loggedIn.contains(channel)) {
      throw new MongoServerError(13, "Unauthorized", "command " + command + " requires authentication");
    }
    if (name.equals("findandmodify") && query.get("update") instanceof List) {
      return findAndModifyWithPipeline(database, command, query);
    }
    return super.handleCommand(channel, database, command, query);
  }

  @Override
  public void handleClose(Channel channel) {
    super.handleClose(channel);
    loggedIn.remove(channel);
    logins.remove(channel);
  }

  private Document hello(Channel channel, String database, Document query) {
    Document hello = super.handleCommand(channel, database, "ismaster", query);
    hello.put("isWritablePrimary", Boolean.TRUE);
    // Without a connectionId the driver asks for one by getlasterror before it has logged in.
    Integer connectionId = channel.attr(CONNECTION_ID).get();
    if (connectionId == null) {
      connectionId = connections.incrementAndGet();
      channel.attr(CONNECTION_ID).set(connectionId);
    }
    hello.put("connectionId", connectionId);
    // The driver asks which SCRAM variants the user has; the configured user has both.
    if ((db + "." + user).equals(query.get("saslSupportedMechs"))) {
      hello.put("saslSupportedMechs", List.of(Scram.SHA_1, Scram.SHA_256));
    }
    return hello;
  }

  private static Document sasl(byte[] payload, boolean done) {
    Document response = new Document("conversationId", 1).append("done", done).append("payload", new BinData(payload));
    Utils.markOkay(response);
    return response;
  }

  /**
   * findAndModify whose update is a pipeline (MongoDB 4.2+), which the package refuses: under the
   * collection's lock, the stages run on the first matching document and the package's findAndModify
   * writes the result as that document's replacement. No upsert: the project's pipeline updates never ask
   * for one.
   */
  private Document findAndModifyWithPipeline(String database, String command, Document query) {
    MongoDatabase mongoDatabase = resolveDatabase(database);
    MongoCollection<?> collection = mongoDatabase.resolveCollection(query.get(command).toString(), false);
    if (collection == null) {
      return noMatch();
    }
    synchronized (collection) {
      Document selector = new Document("query", query.getOrDefault("query", new Document()));
      if (query.get("sort") != null) {
        selector.put("orderby", query.get("sort"));
      }
      Iterator<Document> found = collection.handleQuery(new QueryParameters(selector, 0, 1)).iterator();
      if (!found.hasNext()) {
        return noMatch();
      }
      Document current = found.next();
      // $set is the pipeline alias of $addFields, which the package's aggregation knows.
      List<Document> stages = ((List<?>) query.get("update")).stream()
          .map(s -> (Document) s)
          .map(s -> s.containsKey("$set") ? new Document("$addFields", s.get("$set")) : s)
          .collect(Collectors.toList());
      Document replacement = Aggregation.fromPipeline(stages, this::resolveDatabase, mongoDatabase, collection, oplog)
          .runStages(Stream.of(current.cloneDeeply())).get(0);
      Document rewritten = new Document(query);
      rewritten.put("query", new Document("_id", current.get("_id")));
      rewritten.put("update", replacement);
      rewritten.remove("sort");
      rewritten.remove("upsert");
      return collection.findAndModify(rewritten);
    }
  }

  private static Document noMatch() {
    Document response = new Document("value", null);
    Utils.markOkay(response);
    return response;
  }

  /** Databases whose collections also match {@code $where}. */
  @Override
  public MemoryDatabase openOrCreateDatabase(String databaseName) {
    return new MemoryDatabase(databaseName, getCursorRegistry()) {
      @Override
      protected MemoryCollection openOrCreateCollection(String collectionName, CollectionOptions options) {
        return new MemoryCollection(this, collectionName, options, cursorRegistry) {
          @Override
          protected boolean documentMatchesQuery(Document document, Document query) {
            return Where.matches(document, query, super::documentMatchesQuery);
          }
        };
      }
    };
  }
}
