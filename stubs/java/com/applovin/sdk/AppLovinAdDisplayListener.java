// Stand-in for the AppLovin ad SDK: told when a full-screen ad appears and when it is closed.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
