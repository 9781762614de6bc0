// Stand-in for the AppLovin ad SDK: the outcome of a rewarded ad's reward check. userRewardVerified
// gets the reward as strings: "currency" and "amount".
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {

    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int responseCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
