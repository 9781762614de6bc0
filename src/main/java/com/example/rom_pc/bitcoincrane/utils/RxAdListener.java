/*
 * Turns ad lifecycle callbacks into a stream of int codes. Each override runs the base callback
 * and then emits its ON_AD_ constant on a PublishSubject, which asObservable exposes. Subscribers
 * see only events raised after they subscribe.
 */
package com.example.rom_pc.bitcoincrane.utils;

import com.google.android.gms.ads.AdListener;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxAdListener extends AdListener {

    public static final int ON_AD_CLOSE = 0;
    public static final int ON_AD_FAILED_TO_LOAD = 1;
    public static final int ON_AD_LEFT_APP = 2;
    public static final int ON_AD_OPENED = 3;
    public static final int ON_AD_LOADED = 4;

    /**
     * This class never completes the subject or signals an error on it, so callers must dispose
     * their own subscriptions.
     */
    PublishSubject<Integer> subject = PublishSubject.create();

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        subject.onNext(ON_AD_CLOSE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The error code is dropped; only ON_AD_FAILED_TO_LOAD is emitted.
        subject.onNext(ON_AD_FAILED_TO_LOAD);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        subject.onNext(ON_AD_LEFT_APP);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        subject.onNext(ON_AD_OPENED);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        subject.onNext(ON_AD_LOADED);
    }

    public Observable<Integer> asObservable() {
        return subject;
    }
}
