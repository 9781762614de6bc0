package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;
import com.example.rom_pc.bitcoincrane.dao.WalletData;

import java.util.List;

/**
 * Contract for a wallet details screen: the address and balance, blockchain loading and its error,
 * received and sent totals, the transaction list, goal progress and dialog, profit in a chosen
 * currency, and a currency picker.
 */
public interface DetailsWalletView extends BaseView {
    void showToast(int id);

    void onSetWalletAddr(String addres);

    void showLoadBlockchain();

    void doneLoadingBlockchain();

    void errLoadingBlockchainData();

    void showBtcAllTx();

    void hideBtcAllTx();

    /**
     * Received and sent totals arrive as doubles, and the view does the formatting.
     */
    void onSetTitleTx(double received, double sent);

    void onSetTextTitleTx(int id);

    void onSetListTx(List<TxInfo> listTx, WalletModel wallet);

    void showAllTxActivity(WalletModel wallet, List<TxInfo> listTx);

    void showLoaderGoal();

    void hideLoaderGoal();

    void onSetTargetValue(double targetValue, String code, String symbol);

    void onSetGoalProgress(int progressRelative);

    void onSetGoalEmpty(String code, String symbol);

    void onSetGoalText(String goalName);

    void showDialogGoal(WalletData result, List<FiatCurrency> cx);

    void showChangCurrencyDlg(List<FiatCurrency> currencys, String currencyCode);

    void hideProfitLoader();

    /**
     * Profit arrives both as an amount and as a percentage, with the currency code and symbol to
     * label them.
     */
    void onSetProfit(double profit, double profitProcent, String code, String symbol);

    void startLoadProfit(String code, String symbol);

    void errorLoaderProfit(String code, String symbol);

    void onSetBalance(String balance);

    void emptyWallet();

    void onSetTolbarName(String walletName);

    /**
     * Lets a presenter post UI work from a background thread onto the screen's main thread; an
     * Activity's own runOnUiThread satisfies it.
     */
    void runOnUiThread(Runnable runnable);
}
