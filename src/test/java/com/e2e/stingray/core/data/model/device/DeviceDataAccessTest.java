/*
 * Exercises the Device data map end to end. It covers typed getters that convert raw stored
 * values, bracketed paths into list elements by id, the set of data paths, and round trips through
 * the plain JSON mapper and through the Mongo BSON codec. Every test relies on registerCoreData
 * having installed the core device data definitions first. device() builds a fresh fixture for
 * each test: a named device with an IP address, a creation time and two network interfaces, each
 * with its own type and IP.
 */
package com.e2e.stingray.core.data.model.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.CoreDataProperty;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterface;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterfaceType;
import com.e2e.stingray.core.data.mongo.JacksonCodecProvider;
import com.e2e.stingray.core.data.mongo.MongoObjectMapperFactory;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClientSettings;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.bson.BsonDocument;
import org.bson.BsonDocumentReader;
import org.bson.BsonDocumentWriter;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeviceDataAccessTest {

  /**
   * A fixed creation time, so that round trips can compare it exactly.
   */
  private static final LocalDateTime CREATED = LocalDateTime.of(2024, 1, 2, 3, 4, 5);

  @BeforeAll
  static void registerCoreData() throws Exception {
    CoreDeviceDataFixture.install();
  }

  static Device device() {
    Device d = new Device("dev1");
    d.setData(CoreDeviceData.NAME, "router-1");
    d.setData(CoreDeviceData.IP_ADDRESS, "10.1.2.3");
    d.setData(CoreDeviceData.CREATED_DATE, CREATED);
    d.setData(CoreDeviceData.NETWORK_INTERFACES,
        List.of(nic("eth0", NetworkInterfaceType.ETHERNET, "192.168.0.1"), nic("wwan0", NetworkInterfaceType.CELLULAR, "100.64.0.9")));
    return d;
  }

  private static NetworkInterface nic(String id, NetworkInterfaceType type, String ip) {
    NetworkInterface n = new NetworkInterface(id);
    n.setData(CoreDeviceData.IF_TYPE, type);
    n.setData(CoreDeviceData.IP_ADDRESS, ip);
    return n;
  }

  @Test
  void typedAccessConvertsStoredValues() {
    Device d = device();
    // raw values as they arrive from JSON
    d.setData("availability", 99.7);
    d.setData("deviceHealth", "CRITICAL");
    d.setData("blackout", "MAINTENANCE");
    d.setData(CoreDeviceData.SSH_PASSWORD, "s3cret");

    assertEquals("dev1", d.getId());
    // 99.7 read as an Integer gives 99; the fraction is dropped, not rounded.
    assertEquals(99, d.getDataAsInteger(CoreDeviceData.AVAILABILITY));
    // getData returns the stored string "CRITICAL" as the AlertSeverity constant.
    assertEquals(AlertSeverity.CRITICAL, d.getData("deviceHealth"));
    // A blackout value of "MAINTENANCE" counts as blacked out.
    assertTrue(d.isBlackedOut());
    // The password getter does not return the stored text, while the string getter reached by
    // plain name does.
    assertNotEquals("s3cret", d.getDataAsPassword(CoreDeviceData.SSH_PASSWORD));
    assertEquals("s3cret", d.getDataAsString("sshPassword"));
    // A LocalDateTime converts to a Date through the system default time zone.
    assertEquals(Date.from(CREATED.atZone(ZoneId.systemDefault()).toInstant()), d.getDataAsDate(CoreDeviceData.CREATED_DATE));
    // the long companion of an IP address
    assertEquals(167838211L, d.getDataAsLong("_ipAddress"));
  }

  @Test
  void nestedPathsReachListElementsById() {
    Device d = device();
    // The bracket picks the list element whose id is wwan0, not an index, and the enum type comes
    // from the assignment target.
    NetworkInterfaceType type = d.getDataAsEnum("networkInterfaces[wwan0].ifType");
    assertEquals(NetworkInterfaceType.CELLULAR, type);
    assertEquals(1681915913L, d.getDataAsLong("networkInterfaces[wwan0]._ipAddress"));
    // An id with no matching element yields null rather than an error.
    assertNull(d.getDataAsString("networkInterfaces[none].ipAddress"));
    // Paths list every field that is set, companions included. List fields appear as "list.field"
    // without brackets and are merged over all elements.
    assertEquals(Set.of("id", "name", "ipAddress", "_ipAddress", "createdDate", "networkInterfaces.id",
        "networkInterfaces.ifType", "networkInterfaces.ipAddress", "networkInterfaces._ipAddress"), d.getDataPaths());
  }

  @Test
  void jsonRoundTripKeepsData() throws Exception {
    ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
    // dataPaths is derived, so it must not appear in the JSON.
    String json = mapper.writeValueAsString(device());
    assertFalse(json.contains("dataPaths"), json);

    Device d = mapper.readValue(json, Device.class);
    assertEquals("dev1", d.getId());
    assertEquals(167838211L, d.getDataAsLong("_ipAddress"));
    assertEquals(CREATED, d.getDataAsLocalDateTime(CoreDeviceData.CREATED_DATE));
    NetworkInterfaceType type = d.getDataAsEnum("networkInterfaces[wwan0].ifType");
    assertEquals(NetworkInterfaceType.CELLULAR, type);
  }

  @Test
  void bsonCodecWritesNativeValuesAndReadsThemBack() throws Exception {
    // The default codecs come first, so only types they lack, such as Device, fall through to the
    // Jackson provider built on the Mongo mapper.
    ObjectMapper bson = new MongoObjectMapperFactory().createObjectMapper();
    CodecRegistry registry = CodecRegistries.fromRegistries(MongoClientSettings.getDefaultCodecRegistry(),
        CodecRegistries.fromProviders(new JacksonCodecProvider(bson)));

    Codec<Device> deviceCodec = registry.get(Device.class);
    BsonDocument doc = new BsonDocument();
    deviceCodec.encode(new BsonDocumentWriter(doc), device(), EncoderContext.builder().build());
    // The device id is written as the document's _id.
    assertEquals("dev1", doc.getString("_id").getValue());
    // Dates and the IP companion keep native BSON types instead of strings, which lets queries
    // range over them.
    assertTrue(doc.get("createdDate").isDateTime());
    assertTrue(doc.get("_ipAddress").isInt64());
    // null fields are left out, so a partial $set keeps the stored values
    assertFalse(doc.containsKey("managedService"));

    Device d = deviceCodec.decode(new BsonDocumentReader(doc), DecoderContext.builder().build());
    assertEquals(CREATED, d.getDataAsLocalDateTime(CoreDeviceData.CREATED_DATE));
    // Nested interfaces decode back and stay addressable by id.
    assertEquals("192.168.0.1", d.getDataAsString("networkInterfaces[eth0].ipAddress"));

    // The id is forced in by reflection. Being 24 hex digits, it is stored as an ObjectId in _id,
    // and decoding turns it back into the same hex string.
    DeviceChange change = new DeviceChange("dev1");
    FieldUtils.writeField(change, "id", "65a1b2c3d4e5f60718293a4b", true);
    Codec<DeviceChange> changeCodec = registry.get(DeviceChange.class);
    BsonDocument changeDoc = new BsonDocument();
    changeCodec.encode(new BsonDocumentWriter(changeDoc), change, EncoderContext.builder().build());
    assertEquals("65a1b2c3d4e5f60718293a4b", changeDoc.getObjectId("_id").getValue().toHexString());
    assertEquals("65a1b2c3d4e5f60718293a4b",
        changeCodec.decode(new BsonDocumentReader(changeDoc), DecoderContext.builder().build()).getId());
  }

  @Test
  void dataDefinitionKeepsItsPropertiesInJson() throws Exception {
    ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
    // "_id" supplies the name, "type" a class name resolved to the Class, and "merge" lands among
    // the definition's properties.
    DeviceData data = mapper.readValue("{\"_id\":\"ports\",\"dataType\":\"LIST\",\"type\":\""
        + NetworkInterface.class.getName() + "\",\"valueType\":\"PROPERTY\",\"merge\":false}", DeviceData.class);
    assertEquals("ports", data.getName());
    assertEquals(DataType.LIST, data.getDataType());
    assertEquals(NetworkInterface.class, data.getType());
    assertFalse(data.getDataAsBoolean(CoreDataProperty.MERGE));
    // A property absent from the JSON reads as null, not false.
    assertNull(data.getDataAsBoolean(CoreDataProperty.TRACK_CHANGES));
    // Writing back keeps the same shape: the name goes out as _id and merge as a top-level field.
    JsonNode node = mapper.valueToTree(data);
    assertEquals("ports", node.get("_id").asText());
    assertFalse(node.get("merge").asBoolean());
    assertFalse(node.has("name"));
  }
}
