// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// An immutable copy of the data read at one location: a tree of Map (children in Firebase key order),
// Long, Double, String and Boolean, or null when nothing is stored there.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        Object current = node;
        String currentKey = key;
        // Path characters go unchecked, while the real child() throws DatabaseException for '.',
        // '#', '$', '[' or ']'.
        for (String segment : DatabaseReference.segments(path)) {
            current = current instanceof Map ? ((Map<?, ?>) current).get(segment) : null;
            currentKey = segment;
        }
        return new DataSnapshot(currentKey, current);
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The data as Map, List (for array-like children), Long, Double, String, Boolean or null. */
    public Object getValue() {
        return ValueMapper.plain(node);
    }

    /** The data mapped to the given class as Firebase maps it (bean properties, boxed numbers, ...). */
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) ValueMapper.convert(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + node + " }";
    }
}
