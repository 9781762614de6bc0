/*
 * Filled through its setters by Firebase or by the local table reader, with extra keys in a
 * Firebase node ignored.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One claim of coins (or the running total in the local plays table).
 */
@IgnoreExtraProperties
public class Play {

    private double money;
    private long date;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
