// Stand-in for the StartApp ad SDK: there is no ad network behind it; init only records the app id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    static String appId;

    private StartAppSDK() {
    }

    /**
     * returnAdsEnabled is ignored here; the SDK uses it to turn return ads on or off.
     */
    public static void init(Context context, String applicationId, boolean returnAdsEnabled) {
        appId = applicationId;
        Log.i(StartAppAd.TAG, "StartApp initialized, app id " + applicationId);
    }
}
