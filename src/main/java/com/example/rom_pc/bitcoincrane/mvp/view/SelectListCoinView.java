/*
 * Declares a picker for one cryptocurrency and one fiat currency, on top of BaseView. It receives
 * both lists, toggles loader and empty states, and reports either no selection or a finished
 * choice tagged with a widget id; the two getters return the current picks.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

public interface SelectListCoinView extends BaseView {

    void onSetList(List<AppCryptocurrency> values);

    void onSetSpinner(List<FiatCurrency> values);

    void showEmpty();
    void hideEmpty();

    void hideLoader();
    void showLoader();

    void notSelect();

    /**
     * Reports the widget id together with the selected coin and fiat currency.
     */
    void onFinish(int widgetId, AppCryptocurrency cryptocurrency, FiatCurrency fiatCurrency);

    FiatCurrency getFiatCurrency();

    AppCryptocurrency getCryptocurrency();
}
