/*
 * Reads a LocalDateTime from three input shapes, tried in order: a Date embedded by the parser, a
 * value that reads as epoch milliseconds, or an ISO local date-time string; instants are converted
 * into the JVM default zone.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Deserialize embedded Dates, epoch millis and ISO strings to LocalDateTimes.
 */
public class LocalDateTimeDeserializer extends JsonDeserializer<LocalDateTime> {
  @Override
  public LocalDateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
      throws IOException {
    Object o = jsonParser.getEmbeddedObject();
    if (o instanceof Date) {
      return asLocalDateTime(((Date)o).toInstant());
    }
    // getValueAsLong also parses numeric text and returns 0 for anything it cannot read as a
    // number, so 0 is taken to mean the value must be parsed as date-time text.
    long l = jsonParser.getValueAsLong();
    if (l == 0) {
      String s = jsonParser.getValueAsString();
      // Text without a time part, or with a trailing offset such as Z, makes parse throw
      // DateTimeParseException.
      return LocalDateTime.parse(s);
    }
    return asLocalDateTime(Instant.ofEpochMilli(l));
  }

  private LocalDateTime asLocalDateTime(Instant instant) {
    return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
  }
}
