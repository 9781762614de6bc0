/*
 * Contract for a view that receives the cached market price together with the name of the default
 * currency.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.MarketPrice;

/**
 * View for the older currency chooser, fed with the cached market price.
 */
public interface DialogExchangeView extends BaseView {
    void onSetMarPrice(MarketPrice cacheMarPrice, String defaultCurrencyName);
}
