/*
 * Stand-in for Firebase's DatabaseError. The in-memory FirebaseDatabase never cancels a listener, so
 * nothing makes one; the app's onCancelled handlers only read it.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
