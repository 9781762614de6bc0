/*
 * Row with no data: bind does nothing and both the menu and clickable views are null, so only its
 * inflated layout shows.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import android.view.View;

public class FooterHolder extends BaseHolder {
    public FooterHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(WalletModel wallet, int position) {
    }

    @Override
    public View getViewMenu() {
        return null;
    }

    @Override
    public View getViewClickacble() {
        return null;
    }
}
