/*
 * Writes a LocalDate as a JSON string in ISO_LOCAL_DATE form: a four-digit year, two-digit month
 * and two-digit day joined by hyphens, with no time or zone.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Convert java.time LocalDate to ISO-formatted string.
 */
public class LocalDateSerializer extends JsonSerializer<LocalDate> {
  @Override
  public void serialize(LocalDate value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    jsonGenerator.writeString(value.format(DateTimeFormatter.ISO_LOCAL_DATE));
  }
}
