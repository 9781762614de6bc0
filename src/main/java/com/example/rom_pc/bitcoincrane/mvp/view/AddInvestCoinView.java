/*
 * Contract a presenter drives for a coin-selection screen: loader and empty-state toggles, filling
 * the list, reading the current selection, and finishing with it or reporting that nothing is
 * selected.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;

import java.util.List;

public interface AddInvestCoinView extends BaseView {
    void showEmpty();

    void hideEmpty();

    void onFinish(List<AppCryptocurrency> selectList);

    void notSelect();

    List<AppCryptocurrency> getSelectList();

    void onSetList(List<AppCryptocurrency> value);

    void showLoader();

    void hideLoader();
}
