/*
 * CDI producer for the application's MongoDB client, configured from injected properties.
 * createMongoClient builds the settings once: server list, credential, connection pool, cluster
 * timeout, and a codec registry backed by the injected Jackson mapper. The resulting client is
 * cached in a static field shared by all factory instances. Address strings are split, validated
 * and turned into ServerAddress objects, and the credential uses a password that may be stored
 * encoded.
 */
package com.e2e.stingray.core.data.mongo;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.e2e.stingray.core.data.DataException;
import com.e2e.stingray.core.data.util.PasswordUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.connection.ClusterSettings;
import com.mongodb.connection.ConnectionPoolSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.enterprise.inject.Produces;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoClientFactory {

    private static final Logger logger = LoggerFactory.getLogger(MongoClientFactory.class);

    @Inject
    @ConfigProperty("mongo.server.addresses")
    private String serverAddresses;

    @Inject
    @ConfigProperty("mongo.db.name")
    private String database;

    @Inject
    @ConfigProperty("mongo.db.user")
    private String user;

    @Inject
    @ConfigProperty("mongo.db.password")
    private String password;

    /**
     * The value is kept as a string with a default of 200 and parsed when the settings are built.
     */
    @Inject
    @ConfigProperty(value = "mongo.db.connectionPoolSize", defaultValue = "200")
    private String connectionPoolSize;

    @Inject
    @MongoObjectMapper
    private ObjectMapper mapper;

    /**
     * Static, so every factory instance hands out the same client once one has been created.
     */
    private static MongoClient mongoClient;

    @Produces
    @DefaultMongoClient
    public MongoClient createMongoClient() {
        // Later calls reuse the cached client and ignore this instance's configuration.
        if (mongoClient != null) {
            return mongoClient;
        }

        MongoClientSettings settings = buildClientSettings();
        mongoClient = MongoClients.create(settings);
        return mongoClient;
    }

    private MongoClientSettings buildClientSettings() {
        // A non-numeric pool size throws NumberFormatException here, before any connection is
        // attempted.
        int connections = Integer.parseInt(connectionPoolSize);
        logger.info("mongo connection pool size: {}", connections);
        List<ServerAddress> serverAddresses = buildServerAddresses();
        MongoCredential credential = buildCredential();

        // A minimum of zero keeps no idle connections open up front; the maximum is the configured
        // count.
        ConnectionPoolSettings connectionPoolSettings = ConnectionPoolSettings.builder()
                .minSize(0)
                .maxSize(connections)
                .build();

        // Operations wait up to 30 seconds for a usable server before failing.
        ClusterSettings clusterSettings = ClusterSettings.builder()
                .hosts(serverAddresses)
                .serverSelectionTimeout(30, TimeUnit.SECONDS)
                .build();

        // Default codecs come first, so the Jackson provider only handles classes they do not
        // cover.
        CodecRegistry codecRegistry =
                CodecRegistries.fromRegistries(MongoClientSettings.getDefaultCodecRegistry(),
                        CodecRegistries.fromProviders(new JacksonCodecProvider(mapper)));

        return MongoClientSettings.builder()
                .credential(credential)
                .readPreference(ReadPreference.primary()).applyToConnectionPoolSettings(b -> b.applySettings(connectionPoolSettings))
                .applyToClusterSettings(b -> b.applySettings(clusterSettings))
                .codecRegistry(codecRegistry)
                .build();
    }

    private List<ServerAddress> buildServerAddresses() {
        List<ServerAddress> serverAddresses = new ArrayList<>();
        // Commas with any surrounding whitespace separate entries, so "a:27017 , b:27018" gives
        // two addresses.
        String[] addresses = this.serverAddresses.split("\\s*,\\s*");
        for (String serverAddress : addresses) {
            serverAddresses.add(parseServerAddress(serverAddress));
        }
        return serverAddresses;
    }

    private ServerAddress parseServerAddress(String address) {
        // For example, "db1:27017" splits into "db1" and "27017", giving port 27017. A host
        // containing more colons produces more than two parts and fails validation.
        String[] parts = address.split(":");
        validateServerAddress(address, parts);
        String hostName = parts[0];
        int port = Integer.parseInt(parts[1]);

        return buildServerAddress(hostName, port);
    }

    private void validateServerAddress(String address, String[] parts) {
        // Exactly one colon is required, so "host" alone raises DataException. A port such as
        // "abc" also raises DataException, while an all-digit port too large for an int passes
        // here and then fails in parseInt.
        if (parts.length != 2) {
            throw new DataException("Invalid Mongo server address: " + address);
        } else if (!NumberUtils.isDigits(parts[1])) {
            throw new DataException("Invalid port number in Mongo server address: " + parts[1]);
        }
    }

    private ServerAddress buildServerAddress(String hostName, int port) {
        return new ServerAddress(hostName, port);
    }

    private MongoCredential buildCredential() {
        // The configured database name is also the credential's authentication source.
        return MongoCredential.createCredential(user, database, getPassword().toCharArray());
    }

    private String getPassword() {
        // A leading '#' marks an encoded password, and only the rest is passed to
        // PasswordUtils.decode; any other value is used as is.
        return this.password.startsWith("#") ? PasswordUtils.decode(this.password.substring(1)) : this.password;
    }
}
