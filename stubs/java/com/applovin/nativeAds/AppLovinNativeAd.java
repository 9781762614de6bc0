// Stand-in for the AppLovin ad SDK (native ads): a sample native ad with placeholder texts, the
// placeholder image https://data.example/data/ad.png as icon and main image, and no video.
package com.applovin.nativeAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AppLovinNativeAd {

    private static final String IMAGE_URL = "https://data.example/data/ad.png";
    private static final String CLICK_URL = "https://data.example/";
    private int impressions;

    AppLovinNativeAd() {
    }

    public String getTitle() {
        return "Sample ad";
    }

    public String getDescriptionText() {
        return "This is a sample ad.";
    }

    public String getCtaText() {
        return "Install";
    }

    public String getIconUrl() {
        return IMAGE_URL;
    }

    public String getImageUrl() {
        return IMAGE_URL;
    }

    public String getVideoUrl() {
        return null;
    }

    public float getStarRating() {
        return 4.5f;
    }

    /** Opens the ad's click target in a browser, when one is installed. */
    public void launchClickTarget(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CLICK_URL))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("AppLovinNativeAd", "no app to open " + CLICK_URL);
        }
    }

    /**
     * Only counts and logs the impression here; the real SDK reports it to its servers.
     */
    public synchronized void trackImpression() {
        impressions++;
        Log.i("AppLovinNativeAd", "impression " + impressions);
    }
}
