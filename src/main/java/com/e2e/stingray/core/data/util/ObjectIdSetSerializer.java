/*
 * Writes a set of hex ObjectId strings as an array of bson4jackson ObjectIds, splitting each
 * string into three 8-hex-digit words the same way ObjectIdSerializer does.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.undercouch.bson4jackson.types.ObjectId;

import java.io.IOException;
import java.util.Set;

/**
 * Serialize a Set of ObjectId Strings to undercouch ObjectIds.
 */
public class ObjectIdSetSerializer extends JsonSerializer<Set<String>> {
  @Override
  public void serialize(Set<String> s, JsonGenerator jsonGenerator,
    SerializerProvider serializerProvider) throws IOException {
    jsonGenerator.writeStartArray();
    // Array order follows the set's iteration order and an empty set yields an empty array; a
    // string shorter than 24 characters throws partway through, after the array start and earlier
    // elements are already written.
    for (String objectId : s) {
      int time = Integer.parseUnsignedInt(objectId.substring(0, 8), 16);
      int machine = Integer.parseUnsignedInt(objectId.substring(8, 16), 16);
      int inc = Integer.parseUnsignedInt(objectId.substring(16, 24), 16);

      jsonGenerator.writeObject(new ObjectId(time, machine, inc));
    }
    jsonGenerator.writeEndArray();
  }
}
