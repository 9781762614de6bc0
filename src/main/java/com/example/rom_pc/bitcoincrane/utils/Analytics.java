/*
 * Logs app events: every public method is a named event that hands its value to track, which
 * writes one info line under the shared tag. An instance holds no state, so any instance records
 * the same way.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics events. Each event and its value are written to the log under one tag.
 */
public class Analytics {

    /**
     * Filter the device log by this tag to see every event.
     */
    public static final String TAG = "Analytics";

    /**
     * Returns a new instance on each call.
     */
    public static Analytics newInstance(Context context) {
        return new Analytics();
    }

    /**
     * Writes "event: value"; the value goes through string concatenation, so null shows as "null"
     * and a number as its decimal text.
     */
    private void track(String event, Object value) {
        Log.i(TAG, event + ": " + value);
    }

    /**
     * Logs the reward as a whole number, e.g. "requestBitcoinMainBtn: 50".
     */
    public void requestBitcoinMainBtn(long reward) {
        track("requestBitcoinMainBtn", reward);
    }

    public void trackInstallWallet(String link) {
        track("trackInstallWallet", link);
    }

    public void trackOpenLink(String link) {
        track("trackOpenLink", link);
    }

    public void clickAdMyBlock(String title) {
        track("clickAdMyBlock", title);
    }

    public void trackCgfWidget(String coin) {
        track("trackCgfWidget", coin);
    }

    public void trackOpenCoinInfo(String coin) {
        track("trackOpenCoinInfo", coin);
    }

    public void trackInstallRefLink(String code) {
        track("trackInstallRefLink", code);
    }

    public void trackOpenNews(String link) {
        track("trackOpenNews", link);
    }

    public void trackPostLike(String title) {
        track("trackPostLike", title);
    }

    /**
     * Booleans appear as "true" or "false".
     */
    public void trackEmulator(boolean emulator) {
        track("trackEmulator", emulator);
    }

    public void trackRoot(boolean root) {
        track("trackRoot", root);
    }

    /**
     * A float rating such as 4.5 is logged as "trackEstimate: 4.5".
     */
    public void trackEstimate(float rating) {
        track("trackEstimate", rating);
    }

    public void trackMoneyWalletAccountant(long balance) {
        track("trackMoneyWalletAccountant", balance);
    }

    /**
     * Takes the coins as one string that is logged whole.
     */
    public void trackAddInvestCoin(String coins) {
        track("trackAddInvestCoin", coins);
    }

    public void trackDeleteInvestCoin(String coin) {
        track("trackDeleteInvestCoin", coin);
    }

    public void trackCtyptoCalcOpen(String coin) {
        track("trackCtyptoCalcOpen", coin);
    }

    public void trackChartDays(String days) {
        track("trackChartDays", days);
    }

    public void trackRequestPayment(long sum) {
        track("trackRequestPayment", sum);
    }

    public void trackEnterRefCode(String code) {
        track("trackEnterRefCode", code);
    }

    public void trackAddWalletAccountant(String wallet) {
        track("trackAddWalletAccountant", wallet);
    }

    public void trackShareRefLink(String link) {
        track("trackShareRefLink", link);
    }

    public void trackCopyRefLink(String link) {
        track("trackCopyRefLink", link);
    }

    public void trackCopyRefCode(String code) {
        track("trackCopyRefCode", code);
    }

    public void trackDeleteNewsFavorite(String link) {
        track("trackDeleteNewsFavorite", link);
    }

    public void trackAddNewsFavorite(String link) {
        track("trackAddNewsFavorite", link);
    }

    public void trackCopyWalletAccountant(String wallet) {
        track("trackCopyWalletAccountant", wallet);
    }

    public void trackUpdWalletAccountant(String wallet) {
        track("trackUpdWalletAccountant", wallet);
    }

    public void trackDeleteWalletAccountant(String wallet) {
        track("trackDeleteWalletAccountant", wallet);
    }

    /**
     * Joins coin and value with a space, e.g. coin "BTC" and 0.5 log "trackValueInvestCoin: BTC
     * 0.5".
     */
    public void trackValueInvestCoin(String coin, double value) {
        track("trackValueInvestCoin", coin + " " + value);
    }
}
