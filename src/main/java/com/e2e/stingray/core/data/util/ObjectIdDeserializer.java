/*
 * Jackson deserializer for String properties. It lets bson4jackson's BsonObjectIdDeserializer read
 * the value, then formats the ObjectId's three int parts as hex.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import de.undercouch.bson4jackson.deserializers.BsonObjectIdDeserializer;
import de.undercouch.bson4jackson.types.ObjectId;

import java.io.IOException;

/**
 * Deserializes an undercouch ObjectId to its 24-hex-character String, the inverse of
 * ObjectIdSerializer.
 */
public class ObjectIdDeserializer extends JsonDeserializer<String> {
  private static final BsonObjectIdDeserializer deserializer = new BsonObjectIdDeserializer();

  @Override
  public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
      throws IOException {
    ObjectId objectId = deserializer.deserialize(jsonParser, deserializationContext);
    return buildObjectId(objectId.getTime(), objectId.getMachine(), objectId.getInc());
  }

  /**
   * Each part becomes 8 hex characters, so the parts read back unchanged in ObjectIdSerializer.
   */
  public static String buildObjectId(int time, int machine, int inc) {
    // %x prints a negative int as its unsigned 32-bit value, so the result is always 24
    // characters. For example, time 1, machine 255 and inc 16 give "00000001000000ff00000010".
    return String.format("%08x%08x%08x", time, machine, inc);
  }
}
