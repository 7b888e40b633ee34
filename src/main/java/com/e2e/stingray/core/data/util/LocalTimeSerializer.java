/*
 * Writes a LocalTime as a JSON string in ISO_LOCAL_TIME form, with hours, minutes and seconds
 * always present and a fraction only when nanoseconds are non-zero, such as 09:05:00 or
 * 09:05:00.25.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Convert java.time LocalTime to ISO-formatted string.
 */
public class LocalTimeSerializer extends JsonSerializer<LocalTime> {
  @Override
  public void serialize(LocalTime value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    jsonGenerator.writeString(value.format(DateTimeFormatter.ISO_LOCAL_TIME));
  }
}
