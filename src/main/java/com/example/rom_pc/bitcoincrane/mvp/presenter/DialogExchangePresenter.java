/*
 * Reads the cached market price and hands it to the exchange dialog with the currency name the
 * caller passes in. No network request is made here.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;

import com.example.rom_pc.bitcoincrane.dao.MarketPrice;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogExchangeView;
import com.example.rom_pc.bitcoincrane.utils.Cache;

public class DialogExchangePresenter extends BasePresenter<DialogExchangeView> {

    public void bind(String currentCurrencyName) {
        MarketPrice marketPrice = getCacheMarPrice();
        getView().onSetMarPrice(marketPrice, currentCurrencyName);
    }

    /**
     * A new Cache is built from the attached view's context on each call, so a view must be
     * attached.
     */
    private MarketPrice getCacheMarPrice() {
        return new Cache<>(MarketPrice.class, getView().getContext()).getCache();
    }
}
