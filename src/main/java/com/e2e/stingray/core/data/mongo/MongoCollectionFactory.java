/*
 * CDI producer that resolves a MongoCollection from the MongoDb database by the name given in the
 * MongoDbCollection qualifier at the injection point.
 */
package com.e2e.stingray.core.data.mongo;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.Annotated;
import javax.enterprise.inject.spi.InjectionPoint;

public class MongoCollectionFactory<T> {

    @Produces
    @MongoDbCollection
    MongoCollection<T> createCollection(InjectionPoint injectionPoint, @MongoDb MongoDatabase mongoDatabase) {
        Annotated annotated = injectionPoint.getAnnotated();
        // Without the annotation on the injected member an IllegalArgumentException is thrown. An
        // empty name, the default, is passed on unchanged.
        if (annotated.isAnnotationPresent(MongoDbCollection.class)) {
            MongoDbCollection mongoCollectionAnnotation = annotated.getAnnotation(MongoDbCollection.class);
            String collection = mongoCollectionAnnotation.value();
            // The unchecked cast only adjusts the generic type; the collection still uses
            // getCollection's default document class.
            return (MongoCollection<T>) mongoDatabase.getCollection(collection);
        }
        throw new IllegalArgumentException();
    }
}
