/*
 * Firebase record holding a code and a date. toPojo copies both values into a new VassalPojo, so
 * later changes to either object do not affect the other.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.VassalPojo;
import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Vassal {

    private String code;
    private long date;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public long getDate() {
        return date;
    }

    public VassalPojo toPojo() {
        VassalPojo pojo = new VassalPojo();
        pojo.code = getCode();
        pojo.date = getDate();
        return pojo;
    }

}
