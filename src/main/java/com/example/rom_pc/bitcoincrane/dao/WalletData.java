/*
 * Holds one wallet's on-chain figures together with its stored WalletInfo, the chosen FiatCurrency
 * and an exchange rate, in a Serializable object. Both fromPojo factories build it from a network
 * response, and the getters serve its readers; no field is derived from another.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.BlockchainPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.BlockchainPojo2;

import java.io.Serializable;

public class WalletData implements Serializable{
	/**
	 * The WalletInfo passed to fromPojo is kept by reference, so later changes to that object show
	 * through here.
	 */
	private WalletInfo walletInfo;
    private FiatCurrency currency;
    private double rate;
    private String address;
    private long totalReceived;
    private long totalSent;
    /**
     * Copied as-is from the response, so it uses the same whole-number unit as totalReceived and
     * totalSent. Nothing here converts it with rate.
     */
    private long balance;
    private long countTx;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public FiatCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(FiatCurrency currency) {
        this.currency = currency;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }

    public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getTotalReceived() {
		return totalReceived;
	}

	public void setTotalReceived(long totalReceived) {
		this.totalReceived = totalReceived;
	}

	public long getTotalSent() {
		return totalSent;
	}

	public void setTotalSent(long totalSent) {
		this.totalSent = totalSent;
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public long getCountTx() {
		return countTx;
	}

	public void setCountTx(long countTx) {
		this.countTx = countTx;
	}

	/**
	 * Maps the BlockchainPojo field names onto this object. The currency and rate arguments are
	 * stored unchanged.
	 */
	public static WalletData fromPojo(BlockchainPojo pojo,WalletInfo walletInfo,FiatCurrency fiatCurrency,double rate){
		WalletData walletData = new WalletData();
		walletData.setWalletInfo(walletInfo);
		walletData.setAddress(pojo.addrStr);
		walletData.setBalance(pojo.balanceSat);
		walletData.setTotalReceived(pojo.totalReceivedSat);
		walletData.setTotalSent(pojo.totalSentSat);
        walletData.setCurrency(fiatCurrency);
        walletData.setRate(rate);
		walletData.setCountTx(pojo.txApperances);
		return walletData;
	}
	/**
	 * Does the same mapping as the other overload, but for the BlockchainPojo2 field names.
	 */
	public static WalletData fromPojo(BlockchainPojo2 pojo,WalletInfo walletInfo,FiatCurrency fiatCurrency,double rate){
		WalletData walletData = new WalletData();
		walletData.setWalletInfo(walletInfo);
		walletData.setAddress(pojo.address);
		walletData.setBalance(pojo.final_balance);
		walletData.setTotalReceived(pojo.total_received);
		walletData.setTotalSent(pojo.total_sent);
        walletData.setCurrency(fiatCurrency);
        walletData.setRate(rate);
		walletData.setCountTx(pojo.n_tx);
		return walletData;
	}
}
