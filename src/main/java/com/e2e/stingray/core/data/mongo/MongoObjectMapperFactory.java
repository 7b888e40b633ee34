/*
 * CDI producer that hands the same static mapper, built once when the class loads, to every
 * @MongoObjectMapper injection point, so all Mongo codecs share one configuration.
 */
package com.e2e.stingray.core.data.mongo;

import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.undercouch.bson4jackson.BsonFactory;
import de.undercouch.bson4jackson.BsonModule;

import javax.enterprise.inject.Produces;

/**
 * Produces the mapper that reads and writes Mongo documents as BSON bytes. It has the settings
 * and serializers of the shared JSON mapper; dates and ObjectIds are written as native BSON
 * values, and null fields are left out so a partial object sent as $set leaves other fields as
 * they are.
 */
public class MongoObjectMapperFactory {

    /**
     * copyWith keeps the shared mapper's modules and settings but swaps in BsonFactory, and leaves
     * the shared JSON mapper itself unchanged.
     */
    private static final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper()
            .copyWith(new BsonFactory())
            // registered after the shared module, so its Date serializer wins
            .registerModule(new BsonModule())
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Produces
    @MongoObjectMapper
    public ObjectMapper createObjectMapper() {
        return mapper;
    }
}
