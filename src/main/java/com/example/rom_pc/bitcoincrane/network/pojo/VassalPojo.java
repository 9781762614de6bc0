/*
 * One vassal entry: a code string and a long date value.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class VassalPojo {
    public String code;
    public long date;
}
