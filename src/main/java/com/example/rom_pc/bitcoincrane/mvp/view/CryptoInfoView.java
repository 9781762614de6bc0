/*
 * Contract for a coin detail screen. A presenter pushes the price, 24-hour change, low, high,
 * volume, market cap, 7-day volume and supply. Each money figure comes with the fiat code and
 * symbol to show it in. It also supplies chart data, chart titles and the three chart-period
 * checks, and opens the calculator, the yearly chart and the coin's site.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;

import java.util.List;

public interface CryptoInfoView extends BaseView {

    /**
     * The 7d, 30d and 60d setters are separate, so a presenter sets each check on its own.
     */
    void setCheck7d(boolean isCheck);

    void setCheck30d(boolean isCheck);

    void setCheck60d(boolean isCheck);

    void disableRbs();

    void enableRbs();

    void onSetChart(List<HistoDay> hist);

    void onSetPrice(double price);

    void onSetArrowTraid(boolean isUp);

    void onSetProcent24(double changePercent);

    void onSetLow24hour(double low_24_hour, String fiatCode, String fiatSymbol);

    void onSetHigh24hour(double high_24_hour, String fiatCode, String fiatSymbol);

    void onSetMarkerCap(double market_cap, String fiatCode, String fiatSymbol);

    void onSetVol7d(double vol_7d);

    /**
     * Supply is paired with the coin code rather than a fiat code and symbol.
     */
    void onSetMarkerSupply(double total_supply, String coinCode);

    void hideLoader();

    void showLoader();

    void showNotData();

    void hideNotData();

    void showErrLoad();

    /**
     * The yearly chart and calculator dialog take the whole Cryptocurrency rather than single
     * figures.
     */
    void showYearChart(Cryptocurrency cryptocurrency);

    void onSetChartCoDays(String days);

    void onSetTitleChart(String cryptocurrencyName, String fiatCode);

    void setToolbarTtle(String coinName, String coinCode);

    void onSetCryptoCode(String code);

    void onSetFiatCode(String fiatCode, String fiatSymbol);

    void onSetCoinLogo(String url);

    void onSetVolume24hourto(double volume_24h, String fiatCode, String fiatSymbol);

    void showDialogCalc(Cryptocurrency cryptocurrency);

    void onShowSiteCoin(String cryptoURL);
}
