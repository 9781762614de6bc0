package com.example.rom_pc.bitcoincrane.mvp.view;

import android.view.View;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

/**
 * Base contract for coin list screens: loader and empty toggles, filling the list, toasts, a
 * currency picker, opening a coin's info from a tapped View, and the invest-portfolio entry.
 * CoinsRateView extends it.
 */
public interface CryptocurrencyListView extends BaseView {

    void onSetCryptocurrencys(List<Cryptocurrency> value);

    void showToast(int value);

    void showLoader();

    void hideLoader();

    void showEmpty();

    void hideEmpty();

    void showChangCurrencyDlg(List<FiatCurrency> currencys, String currencyCode);

    void onShowCryptoInfo(View view, Cryptocurrency cryptocurrency);

    void onInvestPortfolio(List<FiatCurrency> currencys);
}
