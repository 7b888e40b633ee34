/*
 * Writes a string field as the PasswordUtils.encode form of its value; PasswordDeserializer
 * applies PasswordUtils.decode when the field is read back.
 */
package com.e2e.stingray.core.data.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class PasswordSerializer extends JsonSerializer<String> {
  @Override
  public void serialize(String s, JsonGenerator jsonGenerator,
                        SerializerProvider serializerProvider) throws IOException {
    jsonGenerator.writeString(PasswordUtils.encode(s));
  }
}
