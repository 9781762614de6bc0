// Stand-in for the Firebase Auth SDK (firebase-auth).
// Signs the user in from a Google credential: the e-mail is read from the credential's ID token (a JWT
// made by the Google sign-in stand-in), the uid is derived from it (same e-mail, same uid), and the user
// is kept in the application's SharedPreferences so it stays signed in across app starts. Sign-in
// completes on the main thread and then tells the auth-state listeners; a listener that is added is
// told the current state later on the main thread.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StubContext;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final String PREFS = "com.google.firebase.auth.stub";
    private static final String KEY_UID = "uid";
    private static final String KEY_EMAIL = "email";
    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString(KEY_UID, null);
        return uid == null ? null : new FirebaseUser(uid, prefs.getString(KEY_EMAIL, null));
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        mainThread(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mainThread(() -> {
            // The token is decoded here without any signature or expiry check, while the real SDK
            // sends the credential to the Firebase Auth backend, which decides.
            String email = emailFromIdToken(credential.idToken);
            if (email == null) {
                // A plain FirebaseException, where the real SDK reports a bad credential as
                // FirebaseAuthInvalidCredentialsException.
                source.setException(new FirebaseException("The supplied auth credential is malformed or has expired."));
                return;
            }
            // The uid is made on the device from the e-mail, while the real backend assigns it.
            FirebaseUser user = new FirebaseUser(uidFor(email), email);
            prefs().edit().putString(KEY_UID, user.getUid()).putString(KEY_EMAIL, email).apply();
            source.setResult(() -> user);
            for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
        });
        return source.getTask();
    }

    /** The "email" claim of an unsigned JWT (header.payload.signature, base64url), or null. */
    private static String emailFromIdToken(String idToken) {
        if (idToken == null) return null;
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String email = new JSONObject(new String(payload, "UTF-8")).optString("email", "");
            return email.contains("@") ? email : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 28 hex characters of the SHA-256 of the lower-cased e-mail. */
    private static String uidFor(String email) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(email.trim().toLowerCase(Locale.US).getBytes("UTF-8"));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) uid.append(String.format(Locale.US, "%02x", hash[i]));
            return uid.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void mainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static SharedPreferences prefs() {
        return StubContext.application().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
