/*
 * Common base for wallet list holders: each binds a WalletModel and exposes menu and clickable
 * views, which may be null.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    /**
     * Divisor turning the stored long amounts into BTC.
     */
    static final double BTC_DIV = 100000000.0;

    BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(WalletModel wallet, int position);

    public abstract View getViewMenu();

    public abstract View getViewClickacble();
}
