/*
 * Serves DbCollectionService against the injected MongoDatabase and renders each document as
 * shell-mode JSON. Every public overload turns its input into a Bson filter and hands it to a
 * private worker. The filter is an empty Document for all documents, or one built from the
 * DbQuery's predicate. Exports reuse the document reader, so the file holds one JSON document per
 * line.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.db.DbQuery;
import com.e2e.stingray.core.data.model.query.MongoSimpleQueryBuilder;
import com.e2e.stingray.core.data.mongo.MongoDb;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

@ApplicationScoped
public class DbCollectionServiceImpl implements DbCollectionService {

    @Inject
    @MongoDb
    private MongoDatabase mongoDatabase;

    private JsonWriterSettings jsonWriterSettings;

    @PostConstruct
    private void init() {
        jsonWriterSettings = JsonWriterSettings.builder()
                .outputMode(JsonMode.SHELL)
                .build();
    }

    @Override
    public Iterable<String> getDocuments(String collection) {
        // An empty Document filter matches every document in the collection.
        return getDocuments(collection, new Document());
    }

    @Override
    public Iterable<String> getDocuments(String collection, DbQuery dbQuery) {
        return getDocuments(collection, new MongoSimpleQueryBuilder(dbQuery.toPredicate()).build());
    }

    @Override
    public void exportCollection(String collection, Path filePath) {
        exportCollection(collection, new Document(), filePath);
    }

    @Override
    public void exportCollection(String collection, DbQuery dbQuery, Path filePath) {
        exportCollection(collection, new MongoSimpleQueryBuilder(dbQuery.toPredicate()).build(), filePath);
    }

    @Override
    public void removeDocuments(String collection, DbQuery dbQuery) {
        MongoCollection<Document> dbCollection = mongoDatabase.getCollection(collection);
        // Deletes every document the built filter matches; nothing is returned to the caller.
        dbCollection.deleteMany(new MongoSimpleQueryBuilder(dbQuery.toPredicate()).build());
    }

    private Iterable<String> getDocuments(String collection, Bson query) {
        MongoCollection<Document> dbCollection = mongoDatabase.getCollection(collection);
        Iterable<Document> documents = dbCollection.find(query);
        // The stream is created once, when this line runs, and the Iterable only returns that
        // stream's iterator, so the result can be iterated just once.
        return StreamSupport.stream(documents.spliterator(), false).map(this::toJson)::iterator;
    }

    private void exportCollection(String collection, Bson query, Path filePath) {
        try {
            Iterable<String> documents = getDocuments(collection, query);
            // Files.write writes each string followed by the line separator in UTF-8, creating the
            // file or truncating an existing one.
            Files.write(filePath, documents);
        } catch (IOException e) {
            // The checked IOException is wrapped so the interface needs no throws clause; the
            // message names the collection and the target path.
            throw new RuntimeException("Error exporting collection " + collection + " to " + filePath, e);
        }
    }

    private String toJson(Document document) {
        return document.toJson(jsonWriterSettings);
    }
}
