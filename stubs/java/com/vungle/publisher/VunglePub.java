// Stand-in for the Vungle ad SDK. init() succeeds at once and makes an ad available for each placement
// given; playAd() plays it through at once: the event listeners hear onAdStart and then
// onAdEnd(placement, true, false), a completed (rewardable) view. The placement then loads its next ad
// right away. All callbacks are posted on the main thread and go to the listeners set at that time.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> placements = new HashSet<>();
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * The context and appId are ignored, and onFailure is never called, whereas the Vungle SDK can
     * report a failed init there.
     */
    public void init(Context context, String appId, String[] placementIds, VungleInitListener initListener) {
        post(() -> {
            synchronized (this) {
                initialized = true;
                placements.addAll(Arrays.asList(placementIds));
            }
            if (initListener != null) initListener.onSuccess();
            for (String placementId : placementIds) {
                for (VungleAdEventListener listener : listeners) listener.onAdAvailabilityUpdate(placementId, true);
            }
        });
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isAdPlayable(String placementId) {
        return initialized && placements.contains(placementId);
    }

    /**
     * The adConfig is ignored here, whereas Vungle applies its options to the playback, such as
     * the cancel dialog texts.
     */
    public void playAd(String placementId, AdConfig adConfig) {
        if (!isAdPlayable(placementId)) {
            post(() -> {
                for (VungleAdEventListener l : listeners) l.onUnableToPlayAd(placementId, "Ad is not playable");
            });
            return;
        }
        post(() -> {
            for (VungleAdEventListener l : listeners) l.onAdStart(placementId);
        });
        post(() -> {
            for (VungleAdEventListener l : listeners) l.onAdEnd(placementId, true, false);
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        for (VungleAdEventListener listener : eventListeners) {
            if (listener != null) listeners.add(listener);
        }
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    /** Nothing is playing between calls, so there is nothing to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
