// Stand-in for Google Mobile Ads (play-services-ads): base of the native ad layouts, a FrameLayout that
// holds the views registered for each ad asset (those both ad kinds share are set here) and the ad shown in them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class NativeAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Ties the ad to this view once its asset views are registered and filled. */
    public void setNativeAd(NativeAd ad) {
        // Only stores the ad here; Google Mobile Ads also starts impression and click tracking for
        // the registered asset views at this call.
        this.nativeAd = ad;
    }

    void setAssetView(String asset, View view) {
        assetViews.put(asset, view);
    }

    View getAssetView(String asset) {
        return assetViews.get(asset);
    }

    public void setHeadlineView(View view) { setAssetView("headline", view); }

    public View getHeadlineView() { return getAssetView("headline"); }

    public void setBodyView(View view) { setAssetView("body", view); }

    public View getBodyView() { return getAssetView("body"); }

    public void setCallToActionView(View view) { setAssetView("callToAction", view); }

    public View getCallToActionView() { return getAssetView("callToAction"); }

    public void setImageView(View view) { setAssetView("image", view); }

    public View getImageView() { return getAssetView("image"); }

    public void setMediaView(MediaView view) { setAssetView("media", view); }
}
