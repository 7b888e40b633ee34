// Stands in for MongoDB for this project's runs and tests: no MongoDB server can be installed on
// these machines, so this in-memory server (mongo-java-server) listens on 127.0.0.1 instead.
package com.e2e.stingray.stubs.mongo;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.wire.MongoDatabaseHandler;
import de.bwaldvogel.mongo.wire.MongoExceptionHandler;
import de.bwaldvogel.mongo.wire.MongoWireMessageEncoder;
import de.bwaldvogel.mongo.wire.MongoWireProtocolHandler;
import de.bwaldvogel.mongo.wire.MongoWireReplyEncoder;
import de.bwaldvogel.mongo.wire.bson.BsonDecoder;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.RawBsonDocument;
import org.bson.codecs.BsonDocumentCodec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the server: {@code --db NAME --user USER --password PASSWORD [--port 27017] [--seed FOLDER]},
 * or the same keys (db, user, password, port, seed) in a properties file given by {@code --config FILE};
 * arguments win over the file.
 */
public final class MongoStubServer {

  private static final Logger logger = LoggerFactory.getLogger(MongoStubServer.class);

  private MongoStubServer() {
  }

  public static void main(String[] args) throws IOException {
    Properties options = options(args);
    int port = Integer.parseInt(options.getProperty("port", "27017"));
    String db = required(options, "db");
    StubBackend backend = new StubBackend(db, required(options, "user"), required(options, "password"));
    if (options.getProperty("seed") != null) {
      loadSeeds(backend.resolveDatabase(db), Path.of(options.getProperty("seed")));
    }

    ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    // The package's own bootstrap, with the hold of waiting change-stream getMores put before its
    // command handler.
    new ServerBootstrap()
        .group(new MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory()),
            new MultiThreadIoEventLoopGroup(NioIoHandler.newFactory()))
        .channel(NioServerSocketChannel.class)
        .childOption(ChannelOption.TCP_NODELAY, Boolean.TRUE)
        .childHandler(new ChannelInitializer<SocketChannel>() {
          @Override
          protected void initChannel(SocketChannel ch) {
            ch.pipeline().addLast(new MongoWireReplyEncoder(), new MongoWireMessageEncoder(),
                new MongoWireProtocolHandler(), backend.changeStreams().new GetMoreHold(),
                new MongoDatabaseHandler(backend, channels), new MongoExceptionHandler());
          }
        })
        .bind("127.0.0.1", port).syncUninterruptibly();
    logger.info("MongoDB stand-in listening on 127.0.0.1:{}, database {}", port, db);
  }

  private static Properties options(String[] args) throws IOException {
    Properties given = new Properties();
    for (int i = 0; i + 1 < args.length; i += 2) {
      given.setProperty(args[i].replaceFirst("^--?", ""), args[i + 1]);
    }
    Properties options = new Properties();
    if (given.getProperty("config") != null) {
      try (Reader reader = Files.newBufferedReader(Path.of(given.getProperty("config")))) {
        options.load(reader);
      }
    }
    options.putAll(given);
    return options;
  }

  private static String required(Properties options, String key) {
    String value = options.getProperty(key);
    if (value == null) {
      throw new IllegalArgumentException("missing --" + key
          + " (usage: --db NAME --user USER --password PASSWORD [--port 27017] [--seed FOLDER] [--config FILE])");
    }
    return value;
  }

  /**
   * What mongoimport does for a real server: each FOLDER/NAME.json holds a JSON array (Extended JSON) of
   * the documents of collection NAME.
   */
  private static void loadSeeds(MongoDatabase database, Path folder) throws IOException {
    try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
      for (Path file : files) {
        String name = file.getFileName().toString().replaceFirst("\\.json$", "");
        MongoCollection<?> collection = database.resolveCollection(name, false);
        if (collection == null) {
          collection = database.createCollectionOrThrowIfExists(name);
        }
        // The file must hold one JSON array, which mongoimport takes only with --jsonArray; by
        // default mongoimport reads one document per line.
        List<Document> documents = BsonArray.parse(Files.readString(file)).stream()
            .map(v -> toServerDocument(v.asDocument()))
            .collect(Collectors.toList());
        List<Document> errors = collection.insertDocuments(documents, true);
        // Any refused document fails the whole start, unlike mongoimport, which by default goes on
        // past insert errors and stops at the first only with --stopOnError.
        if (!errors.isEmpty()) {
          throw new IllegalStateException("could not load " + file + ": " + errors);
        }
        logger.info("loaded {} documents into {}", documents.size(), name);
      }
    }
  }

  /** The package decodes the BSON bytes, so every Extended JSON type gets the package's own Java type. */
  private static Document toServerDocument(BsonDocument document) {
    RawBsonDocument raw = new RawBsonDocument(document, new BsonDocumentCodec());
    return BsonDecoder.decodeBson(Unpooled.wrappedBuffer(raw.getByteBuffer().asNIO()));
  }
}
