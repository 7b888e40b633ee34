/*
 * Static MongoDB helpers. One checks connectivity by opening a short-lived authenticated client
 * and sending a ping. Another reads a field from nested BSON documents by dotted path. The last
 * turns a Timestamp into the smallest ObjectId for its date, for use as a bound on _id.
 */
package com.e2e.stingray.core.service.util;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbUtils {

  private static final Logger logger = LoggerFactory.getLogger(DbUtils.class);
  /**
   * Seconds the client waits to select a server before the ping fails.
   */
  private static final int TIMEOUT = 10;

  public static boolean pingMongo(String host, int port, String database, String user, String password) {
    try {
      MongoCredential credential = MongoCredential.createCredential(user, database, password.toCharArray());
      ConnectionString connectionString = new ConnectionString(String.format("mongodb://%s:%d", host, port));
      MongoClientSettings settings = MongoClientSettings.builder()
              .applyConnectionString(connectionString)
              .credential(credential)
              .applyToClusterSettings(builder -> builder.serverSelectionTimeout(TIMEOUT, TimeUnit.SECONDS))
              .build();

      // Try-with-resources closes the client right after the ping, so each check opens and closes
      // its own connection.
      try (MongoClient mongoClient = MongoClients.create(settings)) {
        mongoClient.getDatabase(database).runCommand(new Document("ping", "1"));
        logger.debug("Mongo DB is up");
      }
      return true;
    } catch (Throwable e) {
      logger.debug("Mongo DB is down", e);
      return false;
    }
  }

  public static <T> T getProperty(Document document, String property, Class<T> type) {
    // Splits on literal dots, so "a.b.c" walks into a, then b, and reads c; a property with no
    // dots reads a top-level field directly.
    String[] path = property.split("\\.");
    Document doc = document;
    for (int i = 0; i < path.length - 1; i++) {
      Object o = doc.get(path[i]);
      // A missing or non-document intermediate value ends the walk with null, the same result as a
      // missing leaf.
      if (o instanceof Document) {
        doc = (Document) o;
      } else {
        logger.debug("Invalid field in path: {}", path[i]);
        return null;
      }
    }
    // The cast is unchecked, so a leaf of the wrong type surfaces as a ClassCastException where
    // the caller uses the value.
    return (T) doc.get(path[path.length - 1]);
  }

  public static ObjectId objectId(Timestamp timestamp) {
    // Gives the lowest ObjectId whose embedded time equals the date at second precision, so _id
    // comparisons against it select documents from that second onward.
    return ObjectId.getSmallestWithDate(timestamp.asDate());
  }
}
