/*
 * Gives each presenter the view handed in at onCreate and empty life-cycle hooks to override. It
 * lazily creates one main-thread Handler, and onDestroy clears everything still queued on it, so
 * posted work cannot reach a screen that is gone. Receiver registration goes through the view's
 * context, so it only works after onCreate.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.rom_pc.bitcoincrane.mvp.view.BaseView;

/**
 * Holds the view of a screen and follows its life cycle. The view stays set after onDestroy, so
 * subclasses may still use it once super.onDestroy() has run.
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Null until onCreate; getView returns null before then.
     */
    private V view;
    /**
     * Created on first use only, so presenters that never post pay nothing.
     */
    private Handler handlerMainLooper;

    public void onCreate(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (handlerMainLooper != null) {
            // A null token removes every callback and message this handler has queued.
            handlerMainLooper.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every sender in the app broadcasts through LocalBroadcastManager.
     */
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Needs onCreate to have run, since the context comes from the view.
        LocalBroadcastManager.getInstance(getView().getContext()).registerReceiver(receiver, filter);
    }

    protected void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getView().getContext()).unregisterReceiver(receiver);
    }

    /**
     * Package-private, so only presenters in this package can post to the main thread.
     */
    Handler getHandlerMainLooper() {
        if (handlerMainLooper == null) {
            handlerMainLooper = new Handler(Looper.getMainLooper());
        }
        return handlerMainLooper;
    }
}
