/*
 * Stand-in for Firebase's DatabaseReference: a location in the in-memory FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        child.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, child);
    }

    /** Stores the value, or removes the location when it is null. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
