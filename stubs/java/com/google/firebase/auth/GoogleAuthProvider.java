// Stand-in for the Firebase Auth SDK (firebase-auth).
// Makes a credential from what Google sign-in returned (the account's ID token).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Accepts both tokens as null, where the real provider throws IllegalArgumentException.
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
