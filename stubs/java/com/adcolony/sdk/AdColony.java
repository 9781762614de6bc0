// Stand-in for the AdColony ad SDK. configure() records the zones; requestInterstitial() fills a
// configured zone at once (onRequestFilled posted on the main thread). Rewards are REWARD_AMOUNT each.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    /** The reward a completed video pays, as the zone's virtual-currency setting would name it. */
    static final int REWARD_AMOUNT = 5;

    static volatile AdColonyRewardListener rewardListener;
    private static final Set<String> zones = new HashSet<>();

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        synchronized (zones) {
            zones.addAll(Arrays.asList(zoneIds));
        }
        return true;
    }

    /**
     * Fills any configured zone at once, with no network request; the real SDK loads an ad and can
     * report that no ad was found.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        synchronized (zones) {
            if (!zones.contains(zoneId)) return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }
}
