/*
 * Stand-in for Firebase's ChildEventListener. The in-memory FirebaseDatabase calls onChildAdded; the
 * other calls are the interface the app implements.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
