package com.e2e.stingray.core.data.mongo;

import com.e2e.stingray.core.data.util.ObjectIdDeserializer;
import com.e2e.stingray.core.data.util.ObjectIdSerializer;
import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stores a String property as a BSON ObjectId. Used together with @MongoId.
 */
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonSerialize(using = ObjectIdSerializer.class)
@JsonDeserialize(using = ObjectIdDeserializer.class)
public @interface MongoObjectId {
}
