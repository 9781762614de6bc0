/*
 * Decides whether a payout request for a user may go ahead. setUp must run before bind, because
 * bind and the getters read the stored config. bind shows the loader and the required count from
 * config, then counts the user's vassals in DbManager. A count at or above getConfirmRefVal shows
 * the confirm option, otherwise the not-enough state. For example, a threshold of 5 with a count
 * of 5 confirms, while 4 does not. onClickCnfr looks up the user's wallet and opens the payout
 * dialog with the sum. A failed lookup passes an empty wallet string.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.view.View;

import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.mvp.view.ConfirmationOfAnBidView;

import io.reactivex.disposables.CompositeDisposable;

public class ConfirmationOfAnBidPresenter extends BasePresenter<ConfirmationOfAnBidView> {
    private CompositeDisposable disposable = new CompositeDisposable();

    private Config config;
    private String userId;
    private double sum;
    private boolean emulator;
    private boolean root;

    public void setUp(String userId, double sum, Config config, boolean emulator, boolean root) {
        this.userId = userId;
        this.config = config;
        this.sum = sum;
        this.emulator = emulator;
        this.root = root;
    }

    public void onClickMyCode(View v) {
        getView().onShowDlgRCode(userId);
    }

    public void bind() {
        getView().showLoader();
        getView().onSetTextTop(config.getConfirmRefVal());
        disposable.add(DbManager.getInstance()
                .getCountVassals(userId)
                .subscribe(this::doneCountVassals, this::onError));
    }

    private void onError(Throwable throwable) {
        getView().onError();
        getView().hideLoader();
    }

    private void doneCountVassals(Long mount) {
        getView().hideLoader();
        getView().onSetCountVassals(mount);
        // The Long count is unboxed for the comparison, and an equal value counts as enough.
        if (mount >= config.getConfirmRefVal()) {
            getView().showCnfr();
        } else {
            getView().showNotBid();
        }
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    public void onClickCnfr(View v) {
        disposable.add(DbManager.getInstance()
                .getBtcWallet(userId)
                .subscribe(
                        s -> getView().onShowDialogOutPayment(sum, s),
                        throwable -> getView().onShowDialogOutPayment(sum, "")
                ));
    }

    public double getMinOut() {
        return config.getMinOut();
    }

    public double getRateCrCoin() {
        return config.getRate();
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public boolean isRoot() {
        return root;
    }
}
