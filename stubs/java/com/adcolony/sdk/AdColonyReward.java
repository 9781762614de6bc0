// Stand-in for the AdColony ad SDK: the reward for a completed rewarded video; the amount is the one
// the zone names (AdColony.REWARD_AMOUNT in the stand-in).
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;
    private final int amount;

    AdColonyReward(boolean success, int amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean success() {
        return success;
    }

    public int getRewardAmount() {
        return amount;
    }
}
