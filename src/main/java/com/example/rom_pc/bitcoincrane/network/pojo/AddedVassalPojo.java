/*
 * Data holder with a single public field, name, held as a plain string.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class AddedVassalPojo {

    public String name;
}
