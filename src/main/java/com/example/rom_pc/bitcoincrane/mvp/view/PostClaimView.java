/*
 * Declares what a post-claim screen exposes on top of BaseView: loader and empty toggles, binding
 * of an AppLovin native ad or of an ad given as plain fields, video error and reward reports, and
 * the hosting Activity with its finishing state.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.app.Activity;

import com.applovin.nativeAds.AppLovinNativeAd;

public interface PostClaimView extends BaseView{

    void showLoader();
    void hideLoader();

    void loadApplovinNativeAds();
    void bindViewAdApplovin(AppLovinNativeAd nativeAd);

    void showErrorVideoVungle();
    void showNotFillEmpty();

    void accrueVideoReward(int videoReward);

    Activity getActivity();

    void showEmpty();
    void hideEmpty();

    void bindMyAd(String iconUrl,
                  String imageUrl,
                  String videoUrl,
                  String ctaText,
                  String title,
                  String description,
                  String clickUrl,
                  float rating);

    void showVideoDidNotLoad();

    boolean isFinishing();
}
