/*
 * Plain holder of the aggregate values that AmountHolder shows. Amounts are longs converted to BTC
 * by dividing by BaseHolder.BTC_DIV, and rate multiplies that BTC figure into the fiat currency
 * whose code is shown beside it. Numeric fields start at zero and currency at null until set;
 * AmountHolder calls getCurrency().getCode(), so currency has to be set before the row binds.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

public class AmountWalletModel {
    private int countWallet;
    private long totalReceivedAll;
    private long totalSentAll;
    private long balanceAll;
    private FiatCurrency currency;
    private double rate;
    private long countAllTx;

    public int getCountWallet() {
        return countWallet;
    }

    public void setCountWallet(int countWallet) {
        this.countWallet = countWallet;
    }

    public long getTotalReceivedAll() {
        return totalReceivedAll;
    }

    public void setTotalReceivedAll(long totalReceivedAll) {
        this.totalReceivedAll = totalReceivedAll;
    }

    public long getTotalSentAll() {
        return totalSentAll;
    }

    public void setTotalSentAll(long totalSentAll) {
        this.totalSentAll = totalSentAll;
    }

    public long getBalanceAll() {
        return balanceAll;
    }

    public void setBalanceAll(long balanceAll) {
        this.balanceAll = balanceAll;
    }

    public FiatCurrency getCurrency() {
        return currency;
    }

    public void setCurrency(FiatCurrency currency) {
        this.currency = currency;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getCountAllTx() {
        return countAllTx;
    }

    public void setCountAllTx(long countAllTx) {
        this.countAllTx = countAllTx;
    }
}
