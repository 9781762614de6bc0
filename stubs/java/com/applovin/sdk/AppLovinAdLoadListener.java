// Stand-in for the AppLovin ad SDK: told whether an ad was loaded.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
