package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Contract for saving a wallet: loader plus valid or invalid results.
 */
public interface DialogSaveWalletView extends BaseView{

    void showLoader();

    void hideLoader();

    void onValidOk(String addres);

    void onValidEr();
}
