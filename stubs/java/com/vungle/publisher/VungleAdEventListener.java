// Stand-in for the Vungle ad SDK: ad availability and playback events per placement.
package com.vungle.publisher;

import androidx.annotation.NonNull;

public interface VungleAdEventListener {

    void onAdEnd(@NonNull String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(@NonNull String placementId);

    void onUnableToPlayAd(@NonNull String placementId, String reason);

    void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable);
}
