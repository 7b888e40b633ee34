/*
 * Reads one DeviceData value by first buffering the JSON into a tree and then binding that tree to
 * DeviceData; any failure is logged at info level and yields null instead of aborting the
 * surrounding read.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.device.DeviceData;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDataDeserializer extends JsonDeserializer<DeviceData> {
  private static final Logger logger = LoggerFactory.getLogger(DeviceDataDeserializer.class);
  /**
   * One default-configured mapper shared by all calls for both the tree read and the binding.
   */
  private static ObjectMapper mapper = new ObjectMapper();

  @Override
  public DeviceData deserialize(JsonParser jsonParser,
      DeserializationContext deserializationContext) throws IOException {
    // Declared outside the try so the catch can log the record's _id when the tree was read but
    // binding failed; it stays null if readTree itself threw, and the log then shows "unknown".
    JsonNode tree = null;
    try {
      tree = mapper.readTree(jsonParser);
      return mapper.treeToValue(tree, DeviceData.class);
    } catch (Throwable t) {
      logger.info("skipping device data: {} [{}]", tree != null ? tree.get("_id") : "unknown",
          t.getMessage());
      return null;
    }
  }
}
