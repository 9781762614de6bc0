// Stand-in for the Firebase Auth SDK (firebase-auth).
// The result of a successful sign-in: the user now signed in.
package com.google.firebase.auth;

public interface AuthResult {

    /**
     * The real interface also has getAdditionalUserInfo() and getCredential().
     */
    FirebaseUser getUser();
}
