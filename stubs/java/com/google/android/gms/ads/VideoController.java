// Stand-in for Google Mobile Ads (play-services-ads): the video of a native ad; the sample ads have none.
package com.google.android.gms.ads;

public final class VideoController {

    private final boolean hasVideo;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }
}
