// Stand-in for the AdColony ad SDK: a loaded rewarded video. show() plays it through at once (posted on
// the main thread): onOpened, the reward listener's onReward(success, REWARD_AMOUNT), onClosed. An ad
// plays once; afterwards it counts as expired.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * No video plays here: the opened, reward and closed callbacks are posted at once, while the
     * real SDK shows a full-screen ad first.
     */
    public synchronized boolean show() {
        if (shown) return false;
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onOpened(this));
        main.post(() -> {
            AdColonyRewardListener rewardListener = AdColony.rewardListener;
            if (rewardListener != null) rewardListener.onReward(new AdColonyReward(true, AdColony.REWARD_AMOUNT));
        });
        main.post(() -> listener.onClosed(this));
        return true;
    }

    public synchronized boolean isExpired() {
        return shown;
    }
}
