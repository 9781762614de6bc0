package com.example.rom_pc.bitcoincrane.mvp.view;

import android.view.View;

import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

/**
 * Contract for a wallet list screen: loading, list and empty states, deleting a wallet with undo
 * by adapter position, dialogs to add a wallet, errors, details, and a currency picker.
 * FCryptoAccountantView extends it unchanged.
 */
public interface CryptoAccountantView extends BaseView{
    void showToast(int id);

    void showLoader();

    void showList();

    void onSetList(List<WalletModel> walletsModel);

    void deleteWalletAdapter(WalletModel wallet, int position);

    void walletUndoAdapter(WalletModel wallet, int position);

    void showSingleLoader();

    void smoothScrollToTop();

    void showDialogAddWallet();

    /**
     * This overload takes the WalletModel, unlike the no-argument version above.
     */
    void showDialogAddWallet(WalletModel walletModel);

    void showSnekUndo(String msg);

    void showViewErr(Throwable throwable);

    void showListEmpty();

    void onShowDetails(View view, WalletModel walletModel,List<FiatCurrency> currencys);

    void showChangCurrencyDlg(List<FiatCurrency> currencys, String currencyCode);
}
