/*
 * Declares a transaction list screen over BaseView: it receives a WalletModel with its TxInfo
 * list, a count for the title, and error and up-button toggles.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;

import java.util.List;

public interface TxListView extends BaseView{

    void showError();

    void onSetList(WalletModel walletModel, List<TxInfo> txInfos);

    void showBtnUp();

    void hideBtnUp();

    void setTitleCountTx(int cnt);
}
