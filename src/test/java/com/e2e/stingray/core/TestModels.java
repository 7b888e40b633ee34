package com.e2e.stingray.core;

import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds model objects the way they are read from JSON, for the fields that have no setter.
 */
public final class TestModels {

    private TestModels() {
    }

    /**
     * The properties are name and value pairs; values are written with their own type information.
     */
    public static <T> T model(Class<T> type, Object... properties) {
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        Map<String, Object> map = new HashMap<>(Map.of("_class", type.getName()));
        for (int i = 0; i < properties.length; i += 2) {
            map.put((String) properties[i], mapper.valueToTree(properties[i + 1]));
        }
        return mapper.convertValue(map, type);
    }
}
