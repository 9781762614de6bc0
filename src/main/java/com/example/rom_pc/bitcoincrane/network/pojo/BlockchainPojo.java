/*
 * Address summary holding the address string, a transaction count, and the received, sent and
 * balance totals as whole long values.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class BlockchainPojo {
    public String addrStr;
    public long txApperances;
    public long totalReceivedSat;
    public long totalSentSat;
    public long balanceSat;

}
