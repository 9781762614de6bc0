// Stand-in for Google Mobile Ads (play-services-ads): base of the native ad formats; an Image is one
// picture asset, here a solid-colour placeholder drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    static final int PLACEHOLDER_COLOR = 0xFFB0BEC5;
    static final int ICON_COLOR = 0xFFF7931A;

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }

        /** A new drawable on every call, so two views never share one drawable's state. */
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
