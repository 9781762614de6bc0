// Stand-in for Google Mobile Ads (play-services-ads): the layout of a native content ad; the app
// registers the view it fills for each asset.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLogoView(View view) { setAssetView("logo", view); }

    public View getLogoView() { return getAssetView("logo"); }

    public void setAdvertiserView(View view) { setAssetView("advertiser", view); }

    public View getAdvertiserView() { return getAssetView("advertiser"); }
}
