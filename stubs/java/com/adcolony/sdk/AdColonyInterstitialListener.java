// Stand-in for the AdColony ad SDK: told when a requested ad is loaded (abstract), opened and closed.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
