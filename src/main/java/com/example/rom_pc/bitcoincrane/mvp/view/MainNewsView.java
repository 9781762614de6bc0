package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Contract for the news screen's hooks to open Google Play and show a rating dialog.
 */
public interface MainNewsView extends BaseView {
    void openGP();
    void onShowDlgEvaluation();
}
