/*
 * Produces the application-scoped MongoDb database from the default client. It uses the configured
 * mongo.db.name, the same property MongoClientFactory uses as the credential source.
 */
package com.e2e.stingray.core.data.mongo;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

public class MongoDatabaseFactory {

    @Inject
    @ConfigProperty("mongo.db.name")
    private String database;

    @Produces
    @ApplicationScoped
    @MongoDb
    public MongoDatabase createMongoDatabase(@DefaultMongoClient MongoClient mongoClient) {
        return mongoClient.getDatabase(database);
    }
}
