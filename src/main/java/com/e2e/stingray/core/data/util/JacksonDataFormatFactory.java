/*
 * Builds one Camel JacksonDataFormat when the class loads, using the ObjectMapperFactory mapper
 * and letting a JMSType header name the target class, and returns that same instance to every
 * caller.
 */
package com.e2e.stingray.core.data.util;

import org.apache.camel.component.jackson.JacksonDataFormat;

public class JacksonDataFormatFactory {
  private final static JacksonDataFormat jacksonDataFormat;

  static {
    jacksonDataFormat = new JacksonDataFormat();
    jacksonDataFormat.setObjectMapper(ObjectMapperFactory.getObjectMapper());
    jacksonDataFormat.setAllowJmsType(true);
  }

  public static JacksonDataFormat getJacksonDataFormat() {
    return jacksonDataFormat;
  }
}
