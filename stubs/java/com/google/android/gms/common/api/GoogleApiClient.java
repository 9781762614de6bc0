// Stand-in for Google Play services' GoogleApiClient (play-services-base), used by the sign-in stand-in.
// Holds the context and the options of each added API (the sign-in intent is built from them). The
// stand-in services are always available, so an auto-managed client never reports a connection failure.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new HashMap<>(builder.apis);
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for this API, or null when the API was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** Nothing to manage: the stand-in client is connected for as long as it exists. */
        public Builder enableAutoManage(@NonNull FragmentActivity activity,
                                        OnConnectionFailedListener unresolvedConnectionFailedListener) {
            return this;
        }

        public <O> Builder addApi(@NonNull Api<O> api, @NonNull O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * Builds even when no API was added, whereas the real builder throws
         * IllegalArgumentException then.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
