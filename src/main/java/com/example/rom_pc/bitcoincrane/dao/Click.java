/*
 * Firebase maps time and countThisDay through the getters and setters, and IgnoreExtraProperties
 * drops any other keys in the node instead of warning about them.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The user's last claim (users/{id}/lastClick): its time and how many claims came that day.
 */
@IgnoreExtraProperties
public class Click {

    private long time;
    private long countThisDay;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCountThisDay() {
        return countThisDay;
    }

    public void setCountThisDay(long countThisDay) {
        this.countThisDay = countThisDay;
    }
}
