// Stand-in for the Unity Ads SDK (Monetization). initialize() "loads" the game's placements at once
// (the stand-in's dashboard has the default placements "video" and "rewardedVideo"): each turns READY
// and the listener hears the state change and onPlacementContentReady, posted on the main thread.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public final class UnityMonetization {

    public enum PlacementContentState { READY, NOT_AVAILABLE }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Map<String, PlacementContent> ready = new HashMap<>();

    private UnityMonetization() {
    }

    /**
     * The activity, gameId and testMode are ignored, and no network request is made. The SDK
     * registers the game, loads the dashboard's placements from Unity's servers and reports
     * failures through onUnityServicesError, which this stub never calls.
     */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String placementId : PLACEMENTS) {
            main.post(() -> {
                PlacementContent content = new ShowAdPlacementContent(placementId);
                synchronized (ready) {
                    ready.put(placementId, content);
                }
                if (listener != null) {
                    listener.onPlacementContentStateChange(placementId, content,
                            PlacementContentState.NOT_AVAILABLE, PlacementContentState.READY);
                    listener.onPlacementContentReady(placementId, content);
                }
            });
        }
    }

    public static boolean isReady(String placementId) {
        synchronized (ready) {
            return ready.containsKey(placementId);
        }
    }

    public static PlacementContent getPlacementContent(String placementId) {
        synchronized (ready) {
            return ready.get(placementId);
        }
    }
}
