/*
 * Address summary with the address, received and sent totals, final balance and transaction count,
 * all numbers held as long.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class BlockchainPojo2 {
    public String address;
    public long total_received;
    public long total_sent;
    public long final_balance;
    public long n_tx;
}
