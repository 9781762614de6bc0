/*
 * Receives the captcha-completed broadcast: it zeroes the presenter's captcha claim counter, then
 * posts a time-synced coin collection to the presenter's main-looper handler, so the claim runs on
 * the main thread.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CaptchaReceiver extends BroadcastReceiver {

    final MainPresenter presenter;

    CaptchaReceiver(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        presenter.resetCounterCaptcha();
        presenter.getHandlerMainLooper().post(() -> {
            presenter.collectCoinsCheckTime();
        });
    }
}
