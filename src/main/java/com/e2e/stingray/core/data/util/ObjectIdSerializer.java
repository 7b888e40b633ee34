/*
 * Turns a 24-character hex ObjectId string into a bson4jackson ObjectId by splitting it into three
 * 8-hex-digit words, then writes that object through the generator.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.undercouch.bson4jackson.types.ObjectId;

import java.io.IOException;

/**
 * Serializes an ObjectId string as an undercouch ObjectId.
 */
public class ObjectIdSerializer extends JsonSerializer<String> {
  @Override
  public void serialize(String objectId, JsonGenerator jsonGenerator,
    SerializerProvider serializerProvider) throws IOException {
    // parseUnsignedInt keeps all 32 bits, so "ffffffff" becomes -1; strings shorter than 24
    // characters throw StringIndexOutOfBoundsException, non-hex digits throw
    // NumberFormatException, and characters past 24 are ignored.
    int time = Integer.parseUnsignedInt(objectId.substring(0, 8), 16);
    int machine = Integer.parseUnsignedInt(objectId.substring(8, 16), 16);
    int inc = Integer.parseUnsignedInt(objectId.substring(16, 24), 16);

    jsonGenerator.writeObject(new ObjectId(time, machine, inc));
  }
}
