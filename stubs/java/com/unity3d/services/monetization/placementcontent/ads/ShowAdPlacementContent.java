// Stand-in for the Unity Ads SDK (Monetization): a video ad placement. show() plays it at once: the
// listener hears onAdStarted and then onAdFinished(COMPLETED), both posted on the main thread.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

    public ShowAdPlacementContent(String placementId) {
        super(placementId, "SHOW_AD");
    }

    /**
     * Plays nothing and always reports COMPLETED, whereas the Unity Ads SDK can also report
     * SKIPPED or ERROR.
     */
    public void show(Activity activity, IShowAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdStarted(placementId);
        });
        main.post(() -> {
            if (listener != null) listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
        });
    }
}
