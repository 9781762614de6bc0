// Stand-in for the AppLovin ad SDK: a rewarded video. preload() loads it at once (ready after the
// posted load callback); show() plays it through at once, posting on the main thread: adDisplayed,
// videoPlaybackBegan, userRewardVerified({"currency": "coins", "amount": "5"}), videoPlaybackEnded
// (100 %), adHidden. After a show the ad must be preloaded again.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    /** The reward the ad names for a completed view, as AppLovin's zone settings would. */
    private static final String REWARD_AMOUNT = "5";

    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Never fails here: the ad is made locally and posted at once, so failedToReceiveAd is never
     * called, while AppLovin loads over the network.
     */
    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAd ad = new AppLovinAd() {
        };
        post(() -> {
            synchronized (this) {
                loadedAd = ad;
            }
            if (listener != null) listener.adReceived(ad);
        });
    }

    public synchronized boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad;
        synchronized (this) {
            ad = loadedAd;
            loadedAd = null;
        }
        if (ad == null) {
            Log.w("AppLovinIncentivized", "show() called before an ad was loaded");
            return;
        }
        post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
        });
        // The reward is always verified here; AppLovin may instead report over quota, rejected or
        // a failed check.
        post(() -> {
            if (rewardListener != null) {
                Map<String, String> reward = new HashMap<>();
                reward.put("currency", "coins");
                reward.put("amount", REWARD_AMOUNT);
                rewardListener.userRewardVerified(ad, reward);
            }
        });
        post(() -> {
            if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
