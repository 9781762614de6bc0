/*
 * Declares two callbacks on BaseView: one hands back a string, one beeps.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

public interface QrScannerView extends BaseView {

    void returnData(String data);

    void playBeep();

}
