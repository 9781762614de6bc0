// Stand-in for the AppLovin ad SDK: the SDK instance, giving access to the native ad service.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public final class AppLovinSdk {

    private static AppLovinSdk instance;
    private final AppLovinNativeAdService nativeAdService;

    private AppLovinSdk(Context context) {
        nativeAdService = new AppLovinNativeAdService(context.getApplicationContext());
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(context);
        return instance;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }
}
