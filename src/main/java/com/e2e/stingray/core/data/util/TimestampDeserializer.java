/*
 * Builds a Timestamp either from a Date embedded by the parser or from the token's text, which the
 * shared ObjectMapperFactory mapper converts to a Date using its own date handling.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * Deserialize a Timestamp from an embedded Date or from a string value.
 */
public class TimestampDeserializer extends JsonDeserializer<Timestamp> {
  @Override
  public Timestamp deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
    Object o = jsonParser.getEmbeddedObject();
    if (o instanceof Date) {
      return new Timestamp((Date)o);
    }
    String s = jsonParser.getValueAsString();
    // Text the mapper cannot read as a date makes convertValue throw IllegalArgumentException.
    return new Timestamp(ObjectMapperFactory.getObjectMapper().convertValue(s, Date.class));
  }
}
