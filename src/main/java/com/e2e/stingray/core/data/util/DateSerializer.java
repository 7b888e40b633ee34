/*
 * Writes a Date as a JSON string in ISO local date-time form, shifted into the JVM default time
 * zone with no offset in the output.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Convert java.util.Date TZ to server TZ during serialization.
 */
public class DateSerializer extends JsonSerializer<Date> {
  @Override
  public void serialize(Date value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    // An instant of 10:00 UTC on a server whose zone is UTC+2 is written with time 12:00:00, and
    // because the offset is dropped, readers must assume the server's zone.
    LocalDateTime ldt = LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());
    jsonGenerator.writeString(ldt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
  }
}
