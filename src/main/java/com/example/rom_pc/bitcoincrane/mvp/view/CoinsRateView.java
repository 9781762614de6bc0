/*
 * Identical to CryptocurrencyListView; it only restates onInvestPortfolio with a renamed
 * parameter.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

public interface CoinsRateView extends CryptocurrencyListView{
    @Override
    void onInvestPortfolio(List<FiatCurrency> fiatCurrencies);
}
