// Stand-in for Google Mobile Ads (play-services-ads): the layout of a native app-install ad; the app
// registers the view it fills for each asset.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(View view) { setAssetView("icon", view); }

    public View getIconView() { return getAssetView("icon"); }

    public void setStarRatingView(View view) { setAssetView("starRating", view); }

    public View getStarRatingView() { return getAssetView("starRating"); }

    public void setStoreView(View view) { setAssetView("store", view); }

    public View getStoreView() { return getAssetView("store"); }
}
