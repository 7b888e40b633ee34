/*
 * Serializable pair of a target data name and its value string. Only the value passes through the
 * custom Jackson serializer and deserializer. For "a=1|b=#s3|c=2", PASSWORD matches "=#s3|" with
 * group 1 "s3"; a final "b=#s3" with no trailing bar also matches.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.util.ConfigChangeDeserializer;
import com.e2e.stingray.core.data.util.ConfigChangeSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * One change: the config data it targets and its value as "k=v|k=v". A value starting with "#" is
 * a password; it is stored encoded and masked when shown.
 */
public class ConfigChange implements Serializable {

    /**
     * Matches "=#secret" up to the next "|", which it includes; group 1 is the secret.
     */
    public static final Pattern PASSWORD = Pattern.compile("=#([^|]*)\\|?");

    private final String data;

    /**
     * Only value uses the custom codecs; data is mapped as plain text.
     */
    @JsonSerialize(using = ConfigChangeSerializer.class)
    @JsonDeserialize(using = ConfigChangeDeserializer.class)
    private final String value;

    /**
     * Both fields are final and set only here; Jackson maps the "data" and "value" properties to
     * these arguments.
     */
    @JsonCreator
    public ConfigChange(@JsonProperty("data") String data, @JsonProperty("value") String value) {
        this.data = data;
        this.value = value;
    }

    public String getData() {
        return data;
    }

    public String getValue() {
        return value;
    }
}
