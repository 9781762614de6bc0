// Stand-in for the AdColony ad SDK: targeting data about the user (kept, not sent anywhere).
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {

    Location location;
    String gender;
    int age;

    public AdColonyUserMetadata setUserLocation(Location location) {
        this.location = location;
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        this.gender = gender;
        return this;
    }

    public AdColonyUserMetadata setUserAge(int age) {
        this.age = age;
        return this;
    }
}
