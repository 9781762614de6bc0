// Stand-in for Google Sign-In (play-services-auth): the account chooser the sign-in intent opens.
// The device account is the e-mail in the system property "bitcoincrane.account". When it is set the
// activity answers at once with RESULT_OK and that account (plus an ID token, when the options asked
// for one: an unsigned JWT whose claims carry the e-mail); when it is not set it answers RESULT_CANCELED.
// It shows nothing and needs no layout or theme of the app.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class AccountPickerActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";
    static final String EXTRA_REQUEST_ID_TOKEN = "com.google.android.gms.auth.REQUEST_ID_TOKEN";
    static final String EXTRA_ACCOUNT_EMAIL = "com.google.android.gms.auth.ACCOUNT_EMAIL";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account comes from a system property rather than the device's accounts, as it would
        // with Google Sign-In; a value without "@" cancels the sign-in.
        String account = System.getProperty("bitcoincrane.account");
        if (account == null || !account.contains("@")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        account = account.trim();
        Intent result = new Intent().putExtra(EXTRA_ACCOUNT_EMAIL, account);
        if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
            result.putExtra(EXTRA_ID_TOKEN, idToken(account, getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID)));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String idToken(String email, String audience) {
        try {
            // With "alg" set to "none" and an empty signature part, the token is unsigned, unlike
            // real Google ID tokens, which are signed.
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "stub-google-sign-in")
                    .put("aud", audience == null ? "" : audience)
                    .put("sub", email.toLowerCase(Locale.US))
                    .put("email", email)
                    .put("email_verified", true)
                    .put("iat", System.currentTimeMillis() / 1000);
            return base64(header) + "." + base64(claims) + ".";
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(JSONObject json) throws UnsupportedEncodingException {
        return Base64.encodeToString(json.toString().getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
