package com.e2e.stingray.core.service.yang;

import java.util.List;

/**
 * Where a user ordered entry goes relative to an existing sibling, as given to the yang:insert
 * attribute, with the keys (or, for a leaf-list, the value) of that sibling.
 */
public class InsertPosition {

    public enum Position {
        BEFORE("before"),
        AFTER("after");

        private final String name;

        Position(String name) {
            this.name = name;
        }

        /**
         * The value of the yang:insert attribute.
         */
        public String getName() {
            return name;
        }
    }

    public static class Key {
        private final String name;
        private final String value;

        public Key(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final Position position;
    private final List<Key> keys;

    public InsertPosition(Position position, List<Key> keys) {
        this.position = position;
        this.keys = keys;
    }

    public Position getPosition() {
        return position;
    }

    public List<Key> getKeys() {
        return keys;
    }
}
