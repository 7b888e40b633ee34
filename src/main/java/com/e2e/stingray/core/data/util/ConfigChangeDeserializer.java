/*
 * Deserializes a string field by replacing group 1 of every ConfigChange.PASSWORD match with its
 * PasswordUtils.decode result, which reverses the encoding ConfigChangeSerializer applies to the
 * same matches.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.changemanagement.ConfigChange;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.regex.Matcher;

public class ConfigChangeDeserializer extends JsonDeserializer<String> {
  @Override
  public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
      throws IOException {
    return decodeValue(jsonParser.getText());
  }

  private String decodeValue(String value) {
    if (value == null) {
      return "";
    }
    Matcher matcher = ConfigChange.PASSWORD.matcher(value);
    // Each match is rebuilt as "=#", the decoded group 1, then "|" only if the matched text ended
    // with one; quoteReplacement keeps any $ or \ in the decoded text literal instead of being
    // read as group references.
    return matcher.replaceAll(m -> "=#"
        + Matcher.quoteReplacement(PasswordUtils.decode(m.group(1)))
        + (m.group().endsWith("|") ? "|" : ""));
  }
}
