/*
 * Adapts Jackson to the Mongo driver's Codec. decode lets the registry's RawBsonDocument codec
 * read one whole document, copies its bytes and parses them into T. encode wraps the mapper's
 * output in a RawBsonDocument and lets that codec write it. The mapper must produce and accept
 * BSON bytes, not JSON text.
 */
package com.e2e.stingray.core.data.mongo;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.bson.BsonReader;
import org.bson.BsonWriter;
import org.bson.ByteBuf;
import org.bson.RawBsonDocument;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.configuration.CodecRegistry;

/**
 * Converts objects to and from BSON documents through a BSON-writing ObjectMapper. The document
 * bytes are passed on through the registry's RawBsonDocument codec.
 */
public class JacksonCodec<T> implements Codec<T> {

    private final ObjectMapper mapper;
    private final Codec<RawBsonDocument> rawBsonDocumentCodec;
    private final Class<T> type;

    public JacksonCodec(ObjectMapper mapper, CodecRegistry codecRegistry, Class<T> type) {
        this.mapper = mapper;
        // Looked up once here, so the registry must already hold a RawBsonDocument codec.
        this.rawBsonDocumentCodec = codecRegistry.get(RawBsonDocument.class);
        this.type = type;
    }

    @Override
    public T decode(BsonReader reader, DecoderContext decoderContext) {
        ByteBuf buffer = rawBsonDocumentCodec.decode(reader, decoderContext).getByteBuffer();
        // remaining() sizes the array to the bytes from the buffer's current position to its
        // limit.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try {
            return mapper.readValue(bytes, type);
        } catch (IOException e) {
            // Jackson's checked IOException is wrapped because Codec methods declare no checked
            // exceptions.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void encode(BsonWriter writer, T value, EncoderContext encoderContext) {
        try {
            rawBsonDocumentCodec.encode(writer, new RawBsonDocument(mapper.writeValueAsBytes(value)), encoderContext);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Class<T> getEncoderClass() {
        return type;
    }
}
