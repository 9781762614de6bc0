/*
 * Strips spaces from an entered address, validates it as a Bitcoin address and reports either
 * result to the view, hiding the loader in both cases.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.mvp.view.DialogSaveWalletView;
import com.example.rom_pc.bitcoincrane.utils.BTCAddrValidator;

public class DialogSaveWalletPresenter extends BasePresenter<DialogSaveWalletView> {

    public void validAddr(String addr) {
        getView().showLoader();
        // Spaces are removed before validation, and the stripped address is what gets passed on
        // when it is valid.
        addr = addr.replace(" ", "");
        if (BTCAddrValidator.validate(addr)) {
            validOk(addr);
        } else {
            validEr();
        }
    }

    private void validEr() {
        getView().onValidEr();
        getView().hideLoader();
    }

    private void validOk(String addr) {
        getView().hideLoader();
        getView().onValidOk(addr);
    }
}
