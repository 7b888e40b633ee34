/*
 * Deserializes a string field by passing its JSON text through PasswordUtils.decode, the
 * counterpart of PasswordSerializer, which writes the PasswordUtils.encode form.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class PasswordDeserializer extends JsonDeserializer<String> {
  @Override
  public String deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
      throws IOException {
    return PasswordUtils.decode(jsonParser.getText());
  }
}
