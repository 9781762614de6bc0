// Stand-in for Google Sign-In (play-services-auth).
// The account the user picked; its ID token (when one was requested) proves the identity to Firebase Auth.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /**
     * Only the ID token is kept; the real account also carries the e-mail, id and display name.
     */
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
