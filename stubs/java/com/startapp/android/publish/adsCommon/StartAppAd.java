// Stand-in for the StartApp ad SDK: an interstitial that is loaded at once and "shown" by logging it
// (the app sets no listener on it). disableSplash turns off the splash ad the SDK would otherwise show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    static final String TAG = "StartAppAd";
    private static boolean splashEnabled = true;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public boolean showAd() {
        Log.i(TAG, "interstitial shown (app id " + StartAppSDK.appId + ", splash ad " + splashEnabled + ")");
        // Always true, even with no ad loaded; the SDK gives false when it has none to show.
        return true;
    }
}
