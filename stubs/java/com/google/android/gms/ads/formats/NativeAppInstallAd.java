// Stand-in for Google Mobile Ads (play-services-ads): a sample native app-install ad with placeholder
// texts and images, a 4.5 star rating and no video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd() {
    }

    public CharSequence getHeadline() {
        return "Sample ad";
    }

    public CharSequence getBody() {
        return "This is a sample app-install ad.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public CharSequence getStore() {
        return "Google Play";
    }

    /**
     * Always 4.5 here; a real ad gives the advertiser's rating, which can be null.
     */
    public Double getStarRating() {
        return 4.5;
    }

    public NativeAd.Image getIcon() {
        return new Image(ICON_COLOR);
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new Image(PLACEHOLDER_COLOR));
    }

    public VideoController getVideoController() {
        return new VideoController(false);
    }
}
