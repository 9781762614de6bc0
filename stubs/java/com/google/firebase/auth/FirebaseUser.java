// Stand-in for the Firebase Auth SDK (firebase-auth).
// The signed-in user: a uid derived from the Google account e-mail, and that e-mail.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

/**
 * The real FirebaseUser is abstract, with many more members.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
