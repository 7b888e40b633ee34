/*
 * Serializes a string field by replacing group 1 of every ConfigChange.PASSWORD match with its
 * PasswordUtils.encode result and writing the rewritten text as a JSON string.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.changemanagement.ConfigChange;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.regex.Matcher;

public class ConfigChangeSerializer extends JsonSerializer<String> {
  @Override
  public void serialize(String s, JsonGenerator jsonGenerator,
                        SerializerProvider serializerProvider) throws IOException {
    jsonGenerator.writeString(encodeValue(s));
  }

  private String encodeValue(String value) {
    if (value == null) {
      return "";
    }
    Matcher matcher = ConfigChange.PASSWORD.matcher(value);
    // Each match becomes "=#", the encoded group 1, then "|" only when the matched text ended with
    // "|", so the surrounding text keeps its separators.
    return matcher.replaceAll(m -> "=#" + PasswordUtils.encode(m.group(1))
        + (m.group().endsWith("|") ? "|" : ""));
  }
}
