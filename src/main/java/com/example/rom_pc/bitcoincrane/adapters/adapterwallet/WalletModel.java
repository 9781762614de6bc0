/*
 * Item of the wallet list carrying a viewType from the three constants plus the data its holder
 * reads. WalletHolder reads only info and AmountHolder reads only amountWallet, so a row needs
 * only the field its holder uses. Nothing here checks that viewType matches the field that was
 * set.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import com.example.rom_pc.bitcoincrane.dao.WalletData;

import java.io.Serializable;

public class WalletModel implements Serializable {

    public static final int WALLET_SUM_TYPE = 2;
    public static final int FOOTER_TYPE = 1;
    public static final int WALLET_TYPE = 0;

    private int viewType;
    private WalletData info;
    private AmountWalletModel amountWallet;

    public WalletModel() {
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setInfo(WalletData info) {
        this.info = info;
    }

    public int getViewType() {
        return viewType;
    }

    public WalletData getInfo() {
        return info;
    }

    public AmountWalletModel getAmountWallet() {
        return amountWallet;
    }

    public void setAmountWallet(AmountWalletModel amountWallet) {
        this.amountWallet = amountWallet;
    }
}
