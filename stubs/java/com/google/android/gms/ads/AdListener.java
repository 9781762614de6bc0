// Stand-in for Google Mobile Ads (play-services-ads): ad events; every method does nothing unless
// overridden. An AdLoader reports a failed load here (native ads loaded go to their own listeners).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
