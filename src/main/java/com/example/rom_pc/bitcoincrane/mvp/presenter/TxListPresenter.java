/*
 * Backs the transaction list screen. init gives the view the wallet, its transactions and the
 * count for the title, or shows an error. scrollContriler shows or hides a scroll-to-top button
 * depending on how far down the list is.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;
import com.example.rom_pc.bitcoincrane.mvp.view.TxListView;

import java.util.List;

public class TxListPresenter extends BasePresenter<TxListView> {
    /**
     * Index of the first visible row that must be passed before the scroll-up button appears.
     */
    private static final int VIS_BTN_UP = 11;

    public void init(final WalletModel wallet, final List<TxInfo> listTx) {
        // If either argument is null, only the error is shown and the list and title are left
        // unset.
        if (wallet == null || listTx == null) {
            getView().showError();
        } else {


            getView().onSetList(wallet,listTx);
            // The title count is the list size, so an empty list shows 0.
            getView().setTitleCountTx(listTx.size());

        }
    }

    public void scrollContriler(int firstVisiblePosition, int dy) {

        // A first visible position above 11 shows the button; 11 or less hides it.
        if (firstVisiblePosition > VIS_BTN_UP) {
            getView().showBtnUp();
        } else {
            getView().hideBtnUp();
        }
    }
}
