// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// Receives the result of a read: the data at the location, or the error that stopped the read.
// Both callbacks come on the main thread, after the call that registered the listener returned.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot dataSnapshot);

    void onCancelled(@NonNull DatabaseError databaseError);
}
