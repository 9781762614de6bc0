/*
 * Wraps Firebase Remote Config to supply ad settings. Each inst() call builds a new wrapper over
 * the shared FirebaseRemoteConfig and applies the settings and the XML defaults again. syncServer
 * fetches remote values and activates them only on success, so until then the getters return the
 * previously active values or the defaults. Each getter reads a single key.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.app.Activity;

import com.example.rom_pc.bitcoincrane.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {

    public static final int TYPE_APPLOVIN = 0;
    public static final int TYPE_MYAD_2 = 1;
    public static final int TYPE_MYAD = 2;
    private static final String KEY_TYPE_AD = "adv_type";

    private static final String KEY_AD_LOGO = "ad_logo";
    private static final String KEY_AD_IMG = "ad_img";
    private static final String KEY_AD_VIDEO = "ad_video";
    private static final String KEY_AD_ACTION = "ad_action";
    private static final String KEY_AD_TITLE = "ad_title";
    private static final String KEY_AD_DESCRIPTION = "ad_description";
    private static final String KEY_AD_RATING = "ad_rating";
    private static final String KEY_AD_LINK = "ad_link";

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static RemoteConfig inst() {
        return new RemoteConfig();
    }

    private RemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void syncServer(Activity activity, ISync iSync) {
        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener(activity, task -> {
                    // Fetched values take effect only after activation; a failed fetch keeps
                    // whatever values were active before.
                    if (task.isSuccessful())
                        mFirebaseRemoteConfig.activateFetched();

                    // The callback runs after both success and failure, so the caller continues
                    // either way. The listener is bound to the activity, and the Tasks API drops
                    // such listeners when the activity stops, so an activity that stops before the
                    // fetch completes gets no callback.
                    if (iSync != null) iSync.onComplete();
                });
    }

    public void syncServer(Activity activity) {
        syncServer(activity, null);
    }

    /**
     * The result is meant to match TYPE_APPLOVIN (0), TYPE_MYAD_2 (1) or TYPE_MYAD (2). If neither
     * the active values nor the defaults hold the key, getLong yields 0, which matches
     * TYPE_APPLOVIN.
     */
    public long getTypeAd() {
        return mFirebaseRemoteConfig.getLong(KEY_TYPE_AD);
    }

    public String getAdLogo() {
        return mFirebaseRemoteConfig.getString(KEY_AD_LOGO);
    }

    public String getAdImg() {
        return mFirebaseRemoteConfig.getString(KEY_AD_IMG);
    }

    public String getAdVideo() {
        return mFirebaseRemoteConfig.getString(KEY_AD_VIDEO);
    }

    public String getAdAction() {
        return mFirebaseRemoteConfig.getString(KEY_AD_ACTION);
    }

    public String getAdTitle() {
        return mFirebaseRemoteConfig.getString(KEY_AD_TITLE);
    }

    public String getAdDescription() {
        return mFirebaseRemoteConfig.getString(KEY_AD_DESCRIPTION);
    }

    /**
     * The primitive from getDouble is boxed here, so the result is never null; a missing key gives
     * 0.0.
     */
    public Double getAdRating() {
        return mFirebaseRemoteConfig.getDouble(KEY_AD_RATING);
    }

    public String getAdLink() {
        return mFirebaseRemoteConfig.getString(KEY_AD_LINK);
    }

    public interface ISync {
        void onComplete();
    }
}
