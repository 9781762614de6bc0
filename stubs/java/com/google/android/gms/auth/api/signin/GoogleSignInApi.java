// Stand-in for Google Sign-In (play-services-auth).
// getSignInIntent opens the stand-in account picker with the client's sign-in options;
// getSignInResultFromIntent reads the account out of the picker's result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        return new Intent(client.getContext(), AccountPickerActivity.class)
                .putExtra(AccountPickerActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(AccountPickerActivity.EXTRA_REQUEST_ID_TOKEN, options.idTokenRequested);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(AccountPickerActivity.EXTRA_ACCOUNT_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        // Only the ID token reaches the account, and the e-mail extra serves just as the success
        // test, though real accounts expose the e-mail.
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(AccountPickerActivity.EXTRA_ID_TOKEN)));
    }
}
