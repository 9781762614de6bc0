/*
 * Lets the user choose a cryptocurrency and a fiat currency for the widget whose id is given. init
 * fetches both lists in one request, fills the view's list and spinner, and onDone returns the
 * chosen pair with that id.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.mvp.view.SelectListCoinView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SelectListCoinPresenter extends BasePresenter<SelectListCoinView> {

    private int widgetId;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void init(int widgetId) {
        this.widgetId = widgetId;
        getView().showLoader();
        final Disposable subscribe = RequestsManager.getInstance().getAppCurrency()
                .observeOn(AndroidSchedulers.mainThread())
                .map(pojo -> // кладем соответствующие списки into pair
                        new Pair<>(FiatCurrency.fromPojo(pojo), AppCryptocurrency.fromPojo(pojo))
                ).subscribe(
                        this::onOkLoaded,
                        this::onErrorLoaded
                );
        compositeDisposable.add(subscribe);
    }

    private void onOkLoaded(Pair<List<FiatCurrency>, List<AppCryptocurrency>> pair) {
        // The pair's second element holds the cryptocurrencies shown in the list, and the first
        // holds the fiat currencies shown in the spinner.
        getView().onSetList(pair.second);
        getView().onSetSpinner(pair.first);
        getView().hideLoader();
        getView().hideEmpty();
    }

    private void onErrorLoaded(Throwable throwable) {
        getView().hideLoader();
        getView().showEmpty();
    }

    @Override
    public void onDestroy() {
        // Drops the pending request so its callbacks no longer reach the view.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public void onDone() {
        final AppCryptocurrency appCryptocurrency = getView().getCryptocurrency();
        final FiatCurrency fiatCurrency = getView().getFiatCurrency();
        // Finishes only when both currencies are chosen; otherwise the view is told that nothing
        // is selected.
        if (appCryptocurrency != null && fiatCurrency != null)
            getView().onFinish(widgetId, appCryptocurrency, fiatCurrency);
        else getView().notSelect();
    }
}
