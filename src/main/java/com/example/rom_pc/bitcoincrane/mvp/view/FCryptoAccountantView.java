package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Identical to CryptoAccountantView; it only gives that contract a distinct type.
 */
public interface FCryptoAccountantView extends CryptoAccountantView{
}
