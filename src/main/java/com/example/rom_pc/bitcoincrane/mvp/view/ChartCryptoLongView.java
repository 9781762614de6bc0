/*
 * Contract for a long-range chart screen: loader and empty toggles, a title from crypto and fiat
 * codes, a rate-change percentage, the HistoDay series to plot, and finish or back buttons.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.annotation.SuppressLint;

import com.example.rom_pc.bitcoincrane.dao.HistoDay;

import java.util.List;

public interface ChartCryptoLongView extends BaseView{
    void showLoader();

    void hideLoader();

    void showEmpty();

    void hideEmpty();

    void showTitle(String cryptoCode,String fiatCode,String fiatSymbol);

    void showRateConteiner();

    @SuppressLint("SetTextI18n")
    void onSetRateChange(double percentage);

    void showShadowBorder();

    void onSetChart(List<HistoDay> result);

    void showBtnChartFinish();

    void showBtnChartBack();
}
