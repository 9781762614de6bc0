/*
 * Contract for a chart screen that toggles its loader and empty state, reveals its buttons,
 * border, rate container and title, and binds chart data.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.ChartPrice;

/**
 * View for the older one-year BTC chart, with its loader, empty state and navigation buttons.
 */
public interface OpenChartView extends BaseView {
    void showLoader();

    void hideLoader();

    void showEmpty();

    void hideEmpty();

    void showBtnChartFinish();

    void showBtnChartBack();

    void showShadowBorder();

    void showRateConteiner();

    void showTitle();

    void bindChart(ChartPrice chartPrice);

    void onSetRateChange(double procentRchanged);
}
