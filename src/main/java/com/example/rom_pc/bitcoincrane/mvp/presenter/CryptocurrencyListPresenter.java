/*
 * Loads the price list of cryptocurrencies in a fiat currency, together with the fiat currency
 * list, from one request that emits a pair. The currency half is stored for the currency-change
 * dialog and the invest portfolio screen, and the price half is turned into display items. The
 * selected code is read from the same preferences file and key that CryptoAccountantPresenter
 * uses.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.ListCryptoAdapter;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.mvp.view.CryptocurrencyListView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.PriceMultiFullPojo;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CryptocurrencyListPresenter extends BasePresenter<CryptocurrencyListView>
        implements ListCryptoAdapter.IListener {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private List<FiatCurrency> currencies;

    /**
     * doOnNext runs before map, so currencies is updated before the items reach loadOk. On error
     * the empty state is shown, and any currency list from an earlier load is kept.
     */
    public void coinSync(String code) {
        getView().showLoader();
        compositeDisposable.add(RequestsManager.getInstance().getPriceMultiFull(code)
                .doOnNext(pair -> settingCrrnc(pair))
                .map(pair -> Cryptocurrency.fromPojo(pair))
                .subscribe(this::loadOk, this::loadErr));
    }

    public void coinSync() {
        String code = getCodeCarrency();
        coinSync(code);
    }

    private void settingCrrnc(Pair<PriceMultiFullPojo, CurrencyPojo> p) {
        // A null pair or a null currency part keeps the previous list.
        if (p == null || p.second == null) return;
        currencies = FiatCurrency.fromPojo(p.second);
    }

    private void loadErr(Throwable err) {
        getView().hideLoader();
        getView().showEmpty();
    }

    private void loadOk(List<Cryptocurrency> cryptocurrencies) {
        getView().hideLoader();
        getView().hideEmpty();
        getView().onSetCryptocurrencys(cryptocurrencies);
    }

    private String getCodeCarrency() {
        SharedPreferences sp = getView().getContext().
                getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);

        // Same key string as CURRENCY_CODE_KEY in CryptoAccountantPresenter, with USD as the
        // default.
        return sp.getString("CURRENCY_CODE_KEY", "USD");
    }

    public void saveCodeCarrency(String code) {
        SharedPreferences sp = getView().getContext().
                getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        sp.edit().putString("CURRENCY_CODE_KEY", code).apply();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public void onClickChangCurrency() {
        if (currencies == null) {
            getView().showToast(R.string.failed_to_load_data);
        } else {
            getView().showChangCurrencyDlg(currencies, getCodeCarrency());
        }
    }

    @Override
    public void onClickItem(View v, Cryptocurrency bindedItem) {
        getView().onShowCryptoInfo(v, bindedItem);
    }

    protected List<FiatCurrency> getCurrencies() {
        return currencies;
    }

    /**
     * Unlike onClickChangCurrency, this also rejects an empty currency list.
     */
    public void showInvestPortfolio() {
        if (getCurrencies() == null || getCurrencies().isEmpty()) {
            getView().showToast(R.string.failed_to_load_data);
        } else {
            getView().onInvestPortfolio(getCurrencies());
        }
    }

}
