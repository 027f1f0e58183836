/*
 * Stand-in for Firebase's Query: a path of the in-memory FirebaseDatabase, optionally narrowed to the
 * children whose child orderBy equals equalTo.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    Object result(Object root) {
        Object value = FirebaseDatabase.get(root, path);
        // With orderByChild but no equalTo, this stub keeps only children where that child is
        // missing, whereas Firebase returns every child, ordered by that child's value.
        if (orderBy == null) {
            return value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> matching = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            if (Objects.equals(FirebaseDatabase.get(child.getValue(), List.of(orderBy.split("/"))), equalTo)) {
                matching.put((String) child.getKey(), child.getValue());
            }
        }
        return matching.isEmpty() ? null : matching;
    }
}
