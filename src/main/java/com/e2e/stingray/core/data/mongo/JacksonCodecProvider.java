/*
 * Codec provider that hands out a new JacksonCodec for any requested class, all sharing the one
 * ObjectMapper given at construction.
 */
package com.e2e.stingray.core.data.mongo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.bson.codecs.Codec;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistry;

/**
 * <p>This class is used to retrieve instances of a {@link Codec} that use
 * the provided {@link ObjectMapper} to deserialize an object of a specific type.
 * For example, to handle specific Jackson configurations during deserialization.</p>
 *
 */
public class JacksonCodecProvider implements CodecProvider {

    private final ObjectMapper mapper;

    /**
     * Creates a new instance.
     *
     * @param mapper the object mapper for the provider to use
     */
    public JacksonCodecProvider(final ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Never returns null, so it claims every class. In a combined registry it only serves classes
     * that earlier providers decline.
     */
    @Override
    public <T> Codec<T> get(final Class<T> aClass, final CodecRegistry codecRegistry) {
        return new JacksonCodec<>(mapper, codecRegistry, aClass);
    }

}
