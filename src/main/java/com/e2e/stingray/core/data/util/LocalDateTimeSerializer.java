/*
 * Writes a LocalDateTime as a java.util.Date, treating it as wall time in the JVM default zone and
 * leaving the Date's encoding to the generator; LocalDateTimeDeserializer reads it back through
 * its embedded-Date branch.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class LocalDateTimeSerializer extends JsonSerializer<LocalDateTime> {
  @Override
  public void serialize(LocalDateTime value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    jsonGenerator.writeObject(Date.from(value.atZone(ZoneId.systemDefault()).toInstant()));
  }
}
