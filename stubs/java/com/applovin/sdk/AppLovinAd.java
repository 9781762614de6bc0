// Stand-in for the AppLovin ad SDK: a loaded ad, as handed to the ad listeners.
package com.applovin.sdk;

public interface AppLovinAd {
}
