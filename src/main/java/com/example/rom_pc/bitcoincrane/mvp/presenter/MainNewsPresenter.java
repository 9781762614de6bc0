/*
 * Runs the rating prompt from a launch counter kept in the shared preferences file, and records
 * the rating the user gives.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.rom_pc.bitcoincrane.mvp.view.MainNewsView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;

/**
 * Counts app starts, from 1, and asks for a rating on starts 21, 42, 63 and so on. A stored -1
 * stops the prompts.
 */
public class MainNewsPresenter extends BasePresenter<MainNewsView>{
    private static final int CHAST = 21;
    private static String KEY_COUNT_START_APP = "key_count_start_app";
    private SharedPreferences preferences;

    public void checkRatingApp() {
        long countStartApp = getCountStartApp();
        if(countStartApp == -1) return;
        // The count is checked before it is raised: the first call reads the default 1 and stores
        // 2, and the call that reads 21 shows the dialog and stores 22.
        if (countStartApp % CHAST == 0) {
            getView().onShowDlgEvaluation();
        }
        setCountStartApp(countStartApp + 1);
    }

    public void onEstimate(float rating) {
        // Only a five-star rating calls openGP; every rating is tracked and ends the prompts.
        if(rating == 5f)getView().openGP();
        Analytics.newInstance(getView().getContext()).trackEstimate(rating);
        setCountStartApp(-1);
    }





    /**
     * Opens the preferences once and reuses them.
     */
    private SharedPreferences getPreferences() {
        if(preferences == null)preferences = getView().getContext()
                .getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        return preferences;
    }

    private long getCountStartApp(){
        return getPreferences().getLong(KEY_COUNT_START_APP, 1);
    }

    private void setCountStartApp(long countStartApp){
        getPreferences().edit().putLong(KEY_COUNT_START_APP, countStartApp).apply();
    }
}
