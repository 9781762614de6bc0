// Stand-in for Google Mobile Ads (play-services-ads): a sample native content ad with placeholder texts,
// logo and image, and no video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Getters return fixed sample assets and no video in this stub, unlike Google Mobile Ads, where
 * they come from the loaded ad.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd() {
    }

    public CharSequence getHeadline() {
        return "Sample ad";
    }

    public CharSequence getBody() {
        return "This is a sample content ad.";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public CharSequence getAdvertiser() {
        return "Sample advertiser";
    }

    public NativeAd.Image getLogo() {
        return new Image(ICON_COLOR);
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new Image(PLACEHOLDER_COLOR));
    }

    public VideoController getVideoController() {
        return new VideoController(false);
    }
}
