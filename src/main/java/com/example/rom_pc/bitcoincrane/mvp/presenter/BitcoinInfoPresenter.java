/*
 * Declares no members; all of its behavior comes from BasePresenter typed to BitcoinInfoView.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.mvp.view.BitcoinInfoView;

public class BitcoinInfoPresenter extends BasePresenter<BitcoinInfoView> {

}
