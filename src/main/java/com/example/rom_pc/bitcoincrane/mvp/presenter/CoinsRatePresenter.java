/*
 * Reuses CryptocurrencyListPresenter unchanged. It only narrows getView to CoinsRateView by a
 * cast, which fails if any other view type is attached.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.mvp.view.CoinsRateView;

public class CoinsRatePresenter extends CryptocurrencyListPresenter {

    @Override
    public CoinsRateView getView() {
        return (CoinsRateView) super.getView();
    }
}
