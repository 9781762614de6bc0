/*
 * Keeps the state of each home-screen coin widget in Cache entries. Each key is a prefix followed
 * by the widget id; for example, widget 7 uses "WCCid7" for the coin. config stores the chosen
 * coin and fiat currency. updateAppWidget reads them back and either asks for configuration or
 * shows the last cached quote or a preview. It then fetches a fresh price in loadData. A fresh
 * price is cached under the "Wcache" key and shown. On failure, the cached quote is shown instead,
 * or an error if none is cached.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.mvp.view.CoinWidgetView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class CoinWidgetPresenter extends BasePresenter<CoinWidgetView> {
    private static final String WCC_ID = "WCCid";
    private static final String WFC_ID = "WFCid";
    private static final String WCACHE = "Wcache";

    /**
     * Both byte arrays are deserialized with Utils.toObject, and only the first widget id is used.
     * Nothing is saved unless both objects are non-null, so a widget is never left with only one
     * of the two.
     */
    public void config(Context context, byte[] appCurrencyBytes, byte[] fiatCurrencyBytes, int[] appWidgetId) {
        final AppCryptocurrency cryptocurrency = (AppCryptocurrency) Utils.toObject(appCurrencyBytes);
        final FiatCurrency fiatCurrency = (FiatCurrency) Utils.toObject(fiatCurrencyBytes);

        if (cryptocurrency != null && fiatCurrency != null) {
            new Cache<>(WCC_ID + appWidgetId[0], AppCryptocurrency.class, context).sava(cryptocurrency);
            new Cache<>(WFC_ID + appWidgetId[0], FiatCurrency.class, context).sava(fiatCurrency);
        }
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        final AppCryptocurrency cryptocurrency = new Cache<>(WCC_ID + appWidgetId, AppCryptocurrency.class, context).getCache();
        final FiatCurrency fiatCurrency = new Cache<>(WFC_ID + appWidgetId, FiatCurrency.class, context).getCache();

        // A missing coin or fiat entry means the widget was never configured. The config button is
        // set up and the configuration activity is shown, and no network request is made.
        if (cryptocurrency == null || fiatCurrency == null) {
            getView().cfgBtn(context, appWidgetManager, appWidgetId);
            getView().showCfgActivyty(context, appWidgetManager, appWidgetId);
        } else {
            final Cryptocurrency casheCryptocurrency = new Cache<>(WCACHE + appWidgetId, Cryptocurrency.class, context)
                    .getCache();
            // The cached quote is shown right away when one exists, otherwise a preview built from
            // the configured coin and fiat. Either way, loadData then refreshes the widget.
            if (casheCryptocurrency == null) {
                getView().showPreviewData(context, appWidgetManager, appWidgetId, cryptocurrency, fiatCurrency);
            } else {
                getView().onSetCryptocurrencyData(context, appWidgetManager, appWidgetId, casheCryptocurrency);
            }
            loadData(context, appWidgetManager, appWidgetId, cryptocurrency, fiatCurrency);
        }
    }

    @SuppressLint("CheckResult")
    private void loadData(final Context context,
                          final AppWidgetManager appWidgetManager,
                          final int appWidgetId,
                          final AppCryptocurrency cryptocurrency,
                          final FiatCurrency fiatCurrency) {

        // The price request is mapped into a Cryptocurrency and saved under the widget's cache key
        // before it reaches the view. A failed request falls back to that cached value instead. If
        // there is no cached value either, the error path runs and the widget shows showError.
        RequestsManager.getInstance()
                .getPrcmf(fiatCurrency.getCode(), cryptocurrency.getCode())
                .map(pojo -> Cryptocurrency.fromPojo(pojo, fiatCurrency, cryptocurrency))
                .doOnNext(cryptocurrency1 -> new Cache<>(WCACHE + appWidgetId, Cryptocurrency.class, context)
                        .sava(cryptocurrency1))
                .onErrorReturn(throwable -> new Cache<>(WCACHE + appWidgetId, Cryptocurrency.class, context)
                        .getCache())
                .doOnNext(result -> {
                    if (result == null) {
                        throw new RuntimeException("Config null");
                    }
                })
                .subscribe(
                        cryptocurrency1 -> getView()
                                .onSetCryptocurrencyData(context, appWidgetManager, appWidgetId, cryptocurrency1),
                        throwable -> getView()
                                .showError(context, appWidgetManager, appWidgetId)
                );
    }
}
