/*
 * Builds one static ObjectMapper when the class loads and gives the same instance to every caller;
 * MongoObjectMapperFactory copies it for BSON. The mapper adds a custom module of project
 * serializers to JavaTimeModule, detects properties by field instead of getter, ignores unknown
 * properties and uses the JVM default time zone.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import de.undercouch.bson4jackson.serializers.BsonObjectIdSerializer;
import de.undercouch.bson4jackson.types.ObjectId;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds the shared JSON mapper. Models are mapped through their fields, not their getters, so
 * computed getters such as DataObject.getDataPaths stay out of the JSON; DataObject entries are
 * written by its any-getter.
 */
public class ObjectMapperFactory {

  /**
   * Shared by every caller, so reconfiguring it changes behaviour everywhere. Jackson documents an
   * ObjectMapper as thread-safe once configured.
   */
  private static final ObjectMapper mapper = createObjectMapper();

  private ObjectMapperFactory() {
  }

  public static ObjectMapper getObjectMapper() {
    return mapper;
  }

  private static ObjectMapper createObjectMapper() {
    SimpleModule module = new SimpleModule("stingray");
    module.addSerializer(Timestamp.class, new TimestampSerializer());
    module.addDeserializer(Timestamp.class, new TimestampDeserializer());
    module.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer());
    module.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer());
    // Date, LocalDate and LocalTime get only serializers here; reading them falls back to
    // Jackson's defaults or JavaTimeModule.
    module.addSerializer(Date.class, new DateSerializer());
    module.addSerializer(LocalDate.class, new LocalDateSerializer());
    module.addSerializer(LocalTime.class, new LocalTimeSerializer());
    module.addSerializer(Metric.class, new MetricSerializer());
    // DeviceData gets a deserializer only, so writing it is left to the mapper's normal handling.
    module.addDeserializer(DeviceData.class, new DeviceDataDeserializer());
    // @MongoObjectId ids are written as undercouch ObjectIds, which ObjectIdDeserializer reads back
    module.addSerializer(ObjectId.class, new BsonObjectIdSerializer());

    ObjectMapper objectMapper = new ObjectMapper();
    // registered last, so the serializers above take precedence over the java.time defaults
    objectMapper.registerModule(new JavaTimeModule());
    objectMapper.registerModule(module);
    // With GETTER and IS_GETTER detection off and fields of any visibility allowed, private fields
    // become the properties.
    objectMapper.setVisibility(PropertyAccessor.GETTER, Visibility.NONE);
    objectMapper.setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE);
    objectMapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
    // A document with a field the class lacks still loads; the extra value is dropped.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    // dates are read in the server zone that DateSerializer writes them in
    objectMapper.setTimeZone(TimeZone.getDefault());
    return objectMapper;
  }
}
