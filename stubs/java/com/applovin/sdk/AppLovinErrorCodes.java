// Stand-in for the AppLovin ad SDK: error codes given to load listeners.
package com.applovin.sdk;

public final class AppLovinErrorCodes {

    /** No ad to show right now. */
    public static final int NO_FILL = 204;

    private AppLovinErrorCodes() {
    }
}
