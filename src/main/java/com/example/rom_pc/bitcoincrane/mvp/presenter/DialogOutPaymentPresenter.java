package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dao.sqlite.SQLiteHelperManager;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogOutPaymentView;

public class DialogOutPaymentPresenter extends BasePresenter <DialogOutPaymentView>{
    private double rateCoin;

    public void setRateCoin(double rateCoin) {
        this.rateCoin = rateCoin;
    }

    /**
     * One Pay, with status 1 and the current time in milliseconds, goes to arrangePayment, then
     * addQueryPayment is called and the Pay is stored locally in SQLite. wallet is stored as the
     * purse.
     */
    public void arrangeTranslation(String userId, long sumBtc, String wallet, boolean root, boolean emulator) {
        Pay pay = new Pay();
        pay.setDate(System.currentTimeMillis());
        pay.setMsg(getView().getContext().getString(R.string.def_msg_pay));
        pay.setSum(sumBtc);
        pay.setPurse(wallet);
        pay.setStatus(1);
        DbManager.getInstance().arrangePayment(userId, pay, root, emulator);
        DbManager.getInstance().addQueryPayment(userId);
        SQLiteHelperManager.create(getView().getContext()).insertPay(pay);
    }
}
