/*
 * Reuses CryptoAccountantPresenter unchanged, adding no behaviour of its own.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

public class FCryptoAccountantPresenter extends CryptoAccountantPresenter {
}
