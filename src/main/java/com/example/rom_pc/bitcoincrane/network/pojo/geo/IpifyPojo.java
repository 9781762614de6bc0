/*
 * Holds only the ip string returned by the lookup.
 */
package com.example.rom_pc.bitcoincrane.network.pojo.geo;

public class IpifyPojo {

    public String ip;
}
