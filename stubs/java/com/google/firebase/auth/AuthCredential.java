// Stand-in for the Firebase Auth SDK (firebase-auth).
// Proof of identity from a sign-in provider, handed to FirebaseAuth.signInWithCredential. Here only
// Google credentials exist: they carry the ID token issued by the Google sign-in stand-in.
package com.google.firebase.auth;

/**
 * Has no getProvider() or getSignInMethod(), unlike the real class.
 */
public class AuthCredential {

    final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
