/*
 * Writes a Timestamp by handing the Date from asDate to the generator, so the output takes the
 * generator's Date encoding; TimestampDeserializer reads it back through its embedded-Date branch.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serialize a Timestamp.  Actually serialize the Date embedded within the Timestamp.
 */
public class TimestampSerializer extends JsonSerializer<Timestamp> {
  @Override
  public void serialize(Timestamp value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    jsonGenerator.writeObject(value.asDate());
  }
}
