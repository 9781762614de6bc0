/*
 * Contract for a screen that moves between loading, chart and failure states and shows the current
 * rate, its change and a currency button.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.MarketPrice;

/**
 * View for the older BTC exchange-rate screen: the 6-day chart and the current rate.
 */
public interface ExchangeRateView extends BaseView {
    void showLoading();

    void showChart(MarketPrice marketPrice);

    void showFailedToLoadData();

    /**
     * The symbol is passed beside the code so the view does not have to look it up.
     */
    void onSetCurrentRate(double curentRate, String currencyCode, String currencySymbol);

    void onSetRateChange(double procentRchanged);

    void btnActiveCurrency();
}
