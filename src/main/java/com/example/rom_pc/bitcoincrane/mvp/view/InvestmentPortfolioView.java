package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestAdptrModel;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

/**
 * Contract for an investment portfolio screen. It covers loader, empty, error and list states,
 * data loading, deleting an entry with undo by position, the add button and add screen, details,
 * and updating a coin's value. It also includes a currency picker.
 */
public interface InvestmentPortfolioView extends BaseView {
    void showEmptyList();

    void hideEmptyList();

    void showVLoader();

    void hideVLoader();

    void showViewErr();


    void hideViewErr();

    void onSetData(List<InvestAdptrModel> models);

    void showList();

    void hideList();

    void smoothScrollToTop();

    void showSnekUndo(String msg);

    void coinUndoAdapter(InvestAdptrModel investCoin, int lastViewedPosition);

    void deleteInvestCoinAdapter(InvestAdptrModel model, int adapterPosition);

    void onShowAddInvestCoinActivyty();

    void notifyList();

    void showToast(int id);

    void showFab();

    void hideFab();

    void showDeteils(InvestAdptrModel model);

    /**
     * Gets the investment's id, the coin and its current crypto amount, so the dialog can show and
     * edit that value.
     */
    void showUpdValueDialog(String investCoinId, Cryptocurrency cryptocurrency, double valueCrypto);

    void showChangCurrencyDlg(List<FiatCurrency> cyrrencys, String currencyCode);
}
