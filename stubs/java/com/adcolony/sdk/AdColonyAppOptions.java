// Stand-in for the AdColony ad SDK: app-wide options given to AdColony.configure (kept, not sent anywhere).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    String userId;
    AdColonyUserMetadata userMetadata;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
