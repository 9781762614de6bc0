package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.HistoDay;

import java.util.List;

/**
 * Contract for an invested coin's details screen: a title with value and code, a chart, and market
 * figures labelled with the fiat code and symbol.
 */
public interface DeteilsInvestCoinView extends BaseView {

    void setTitleText(String name, double value, String code);

    /**
     * The chart gets the HistoDay series together with the invested amount.
     */
    void onSetChart(List<HistoDay> result, double investCurrency);

    void onSetVol7d(double vol_7d);

    void onSetTitleChart(String cryptocurrencyName, String currencyName);

    void onSetMarkerCap(double market_cap, String fiatCode, String fiatSymbol);

    void onSetHigh24hour(double high_24h, String fiatCode, String fiatSymbol);

    void onSetLow24hour(double low_24h, String fiatCode, String fiatSymbol);

    void onSetVolume24hourto(double volume_24h, String fiatCode, String fiatSymbol);

    void onSetMarkerSupply(double total_supply, String coinCode);
}
