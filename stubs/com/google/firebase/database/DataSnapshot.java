/*
 * Stand-in for Firebase's DataSnapshot: a key and the value that the in-memory FirebaseDatabase held
 * there (String, Long, Double, Boolean or a map of children), null when nothing is there.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * This only casts: a Long asked for as Integer, or a map asked for as a plain Java class,
     * throws here, where Firebase converts it.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value != null && !valueType.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getSimpleName());
        }
        return valueType.cast(value);
    }

    public DataSnapshot child(String path) {
        List<String> keys = Arrays.asList(path.split("/"));
        return new DataSnapshot(keys.get(keys.size() - 1), FirebaseDatabase.get(value, keys));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }
}
