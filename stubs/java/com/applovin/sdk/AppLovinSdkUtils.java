// Stand-in for the AppLovin ad SDK: small helpers.
package com.applovin.sdk;

public final class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
