/*
 * Loads the list of selectable coins and checks the user's choice. init shows the loader, then
 * requests the coin list, maps it with AppCryptocurrency::fromPojo and reports either the list or
 * the empty state. The map runs after observeOn, so the conversion happens on the main thread.
 * onDone reads the selection back from the view: an empty one triggers notSelect, otherwise
 * onFinish receives it. onDestroy disposes the request.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.mvp.view.AddInvestCoinView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class AddInvestCoinPresenter extends BasePresenter<AddInvestCoinView> {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void onDone() {
        if (getView().getSelectList().isEmpty()) {
            getView().notSelect();
        } else {
            getView().onFinish(getView().getSelectList());
        }
    }

    public void init() {
        getView().showLoader();
        compositeDisposable.add(RequestsManager.getInstance()
                .getAppCurrency()
                .observeOn(AndroidSchedulers.mainThread())
                .map(AppCryptocurrency::fromPojo)
                .subscribe(this::onOkLoaded , this::onErrorLoaded));
    }

    private void onOkLoaded(List<AppCryptocurrency> list) {
        getView().onSetList(list);
        getView().hideLoader();
        getView().hideEmpty();
    }

    private void onErrorLoaded(Throwable throwable) {
        getView().hideLoader();
        getView().showEmpty();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
