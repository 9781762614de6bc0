// Stand-in for the AdColony ad SDK: told the reward after a rewarded video ends.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
