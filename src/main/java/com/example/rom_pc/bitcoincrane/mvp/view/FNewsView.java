package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Identical to NewsView; it only gives that contract a distinct type.
 */
public interface FNewsView  extends NewsView {
}
