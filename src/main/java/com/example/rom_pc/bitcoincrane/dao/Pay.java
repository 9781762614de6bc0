/*
 * Firebase fills it through the no-arg constructor and setters and skips keys the class lacks. The
 * status values are plain ints that are never checked here.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A payout request, stored in Firebase under users/{id}/pays and in the local pays table.
 * Status: 0 paid, 1 waiting for moderation, 2 rejected with a message.
 */
@IgnoreExtraProperties
public class Pay {

    private String idKey;
    private String purse;
    private String msg;
    /**
     * Takes the codes in the class comment. A node without a status keeps the default 0.
     */
    private int status;
    private long date;
    private double sum;

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public String getPurse() {
        return purse;
    }

    public void setPurse(String purse) {
        this.purse = purse;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }
}
