// Stand-in for the AppLovin ad SDK (native ads): loads the requested number of sample native ads at
// once; the listener gets them posted on the main thread.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {

    public AppLovinNativeAdService(Context context) {
    }

    public void loadNativeAds(int numberOfAdsToLoad, AppLovinNativeAdLoadListener listener) {
        List<AppLovinNativeAd> ads = new ArrayList<>();
        // Never reports a failure, unlike AppLovin; asking for zero ads still gives one.
        for (int i = 0; i < Math.max(1, numberOfAdsToLoad); i++) ads.add(new AppLovinNativeAd());
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdsLoaded(ads));
    }
}
