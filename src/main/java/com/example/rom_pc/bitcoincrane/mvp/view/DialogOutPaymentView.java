package com.example.rom_pc.bitcoincrane.mvp.view;

/**
 * Adds nothing to BaseView, so its presenter can only call getContext.
 */
public interface DialogOutPaymentView extends BaseView {
}
