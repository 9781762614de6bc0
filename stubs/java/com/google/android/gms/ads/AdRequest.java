// Stand-in for Google Mobile Ads (play-services-ads): a request for an ad, with no targeting here.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error an AdListener gets when there is no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
