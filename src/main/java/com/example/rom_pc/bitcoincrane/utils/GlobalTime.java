/*
 * Keeps the gap between the server's clock and the device's. sync sends a HEAD request for
 * config.json through RequestsManager.redirect on the io scheduler, reads the Date header, stores
 * server minus device time as offset, then delivers on the main thread. getRealTime adds that
 * offset to the device clock; isInitialize tells whether a sync has succeeded.
 */
package com.example.rom_pc.bitcoincrane.utils;

import com.example.rom_pc.bitcoincrane.network.API;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The server's clock, read from the backend's Date header, so that the claim interval does not
 * depend on the device's time.
 */
public class GlobalTime {

    /**
     * One shared instance, so every screen sees the same offset.
     */
    private static final GlobalTime INSTANCE = new GlobalTime();

    /**
     * Server time minus device time, once a sync has succeeded.
     */
    private volatile Long offset;

    public static GlobalTime getInstance() {
        return INSTANCE;
    }

    /**
     * Syncs in the background; a failure leaves the device's clock in use.
     */
    public void syncInit() {
        // The time itself is not needed here; only the stored offset matters.
        sync().subscribe(time -> { }, Throwable::printStackTrace);
    }

    /**
     * The server's time now; fails when the backend can't be reached.
     */
    public Observable<Long> sync() {
        return Observable.fromCallable(this::serverTime)
                .doOnNext(time -> offset = time - System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private long serverTime() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RequestsManager.redirect(API.HOST_API + "config.json")).openConnection();
        try {
            // HEAD gets the headers without the body.
            connection.setRequestMethod("HEAD");
            // Sends the request; the Date header can only be read once the response has arrived.
            connection.getResponseCode();
            long date = connection.getHeaderFieldDate("Date", 0);
            // A missing or unparsable Date gives the default 0, which is treated as a failure.
            if (date == 0) throw new IOException("no server time");
            return date;
        } finally {
            connection.disconnect();
        }
    }

    public boolean isInitialize() {
        return offset != null;
    }

    /**
     * Example: a server time of 1,000,500 against a device time of 1,000,000 gives an offset of
     * 500, so a later device time of 2,000,000 reads as 2,000,500.
     */
    public long getRealTime() {
        return System.currentTimeMillis() + offset;
    }
}
