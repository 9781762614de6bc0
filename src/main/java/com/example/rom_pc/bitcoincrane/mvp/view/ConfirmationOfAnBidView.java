package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Contract for a bid-confirmation screen: loader, count and text updates, error and no-bid states,
 * and code or payment dialogs.
 */
public interface ConfirmationOfAnBidView extends BaseView{
    void showLoader();

    void hideLoader();

    void onSetCountVassals(Long value);

    void showCnfr();

    void onSetTextTop(int textId);

    void onError();

    void showNotBid();

    void onShowDlgRCode(String userId);

    void onShowDialogOutPayment(double sum, String wallet);
}
