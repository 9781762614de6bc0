/*
 * Loads the market price chart and ticker rates, shows them through the view, and keeps the user's
 * default currency in shared preferences. bindMarketPrice joins both network streams into one
 * MarketPrice, caches each fresh result and falls back to the cache on error. buildChart then
 * shows the chart, the default currency's rate and the change between the last two chart points. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, updates the rate and
 * the saved currency when another screen picks one. Every path calls getView(), so a view must be
 * attached first.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.example.rom_pc.bitcoincrane.dao.MarketPrice;
import com.example.rom_pc.bitcoincrane.mvp.view.ExchangeRateView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.utils.Cache;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.annotations.Nullable;

import java.io.Serializable;
import java.util.List;

public class ExchangeRatePresenter extends BasePresenter<ExchangeRateView> {

    /**
     * Key for the chosen currency name in the "shpr_bitcoin_crane" preferences, shared by the save
     * and lookup methods.
     */
    private static final String DEFAULT_CURRENCY_NAME_KEY = "DefaultCurrencyName";

    /**
     * Starts as "USD", matching the lookup fallback. It is replaced when buildChart finds the
     * saved currency or a broadcast picks one.
     */
    private String defaultCurrencyName = "USD";

    public String getDefaultCurrencyName() {
        return defaultCurrencyName;
    }

    // The chart's load, let go when the screen is destroyed.
    private Disposable marketPriceLoad;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver brCurrencyExchange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCurrencyExchange(intent);
        }
    };

    private void onCurrencyExchange(Intent intent) {
        Serializable serializable = intent.getSerializableExtra("EXCHANGE_CURRENCY_KEY");
        // A missing extra gives null, which fails instanceof, so such intents and extras of other
        // types are ignored.
        if (serializable instanceof MarketPrice.Currency) {
            MarketPrice.Currency currency = (MarketPrice.Currency) serializable;
            // The name is persisted first so that the next buildChart finds it through
            // getDefaultCurrency.
            saveDefaultCurrencyName(currency.getName());
            defaultCurrencyName = currency.getName();
            getView().onSetCurrentRate(currency.getLast(), currency.getName(), currency.getSymbol());
        }
    }

    @Override
    public void onCreate(ExchangeRateView view) {
        super.onCreate(view);
        registerReceiver(brCurrencyExchange, new IntentFilter("EXCHANGE_ACTION"));
    }

    public void bindMarketPrice() {
        // combineLatest emits only after both requests have produced a value. doOnNext sits before
        // onErrorReturn, so only fresh data is saved and a cached fallback is not re-saved. If the
        // cache yields null, RxJava 2 turns that into an error, which reaches emptyMarkPrice.
        marketPriceLoad = Observable.combineLatest(
                RequestsManager.getInstance().getMarketPrice(MarketPrice.FORMAT, MarketPrice.TIMESPAN),
                RequestsManager.getInstance().getTicker(),
                (marketPricePojo, tickerRatePojo) -> MarketPrice.fromPojo(marketPricePojo, tickerRatePojo)
        ).doOnSubscribe(disposable -> getView().showLoading())
                .doOnNext(this::savaMarPrice)
                .onErrorReturn(throwable -> getCacheMarPrice())
                .subscribe(
                        this::buildChart,
                        this::emptyMarkPrice
                );
    }

    private Context getCtx() {
        return getView().getContext();
    }

    final void buildChart(MarketPrice marketPrice) {
        getView().showChart(marketPrice);
        if (marketPrice.isValid()) {
            MarketPrice.Currency currency = getDefaultCurrency(marketPrice);
            List<MarketPrice.Value> values = marketPrice.getValues();
            // currency is null when the saved name is not among the currencies. The rate and the
            // button then stay as they were, but the change is still computed.
            if (currency != null) {
                defaultCurrencyName = currency.getName();
                getView().onSetCurrentRate(currency.getLast(), currency.getName(), currency.getSymbol());
                getView().btnActiveCurrency();
            }

            // Reads the second-to-last and last chart values, so the list needs at least two
            // entries.
            calcRateChange(
                    values.get(values.size() - 2).getY(),
                    values.get(values.size() - 1).getY()
            );
        }
    }

    private void calcRateChange(double prevRate, double currentRate) {
        // For example, a previous rate of 8000 and a current rate of 8200 give (8200 - 8000) /
        // 8000 * 100 = 2.5.
        double procent = (currentRate - prevRate) / prevRate * 100;
        getView().onSetRateChange(procent);
    }

    /**
     * Reached when the network failed and the cache fallback also raised an error.
     */
    final void emptyMarkPrice(@Nullable Throwable t) {
        getView().showFailedToLoadData();
    }

    final void savaMarPrice(MarketPrice marketPrice) {
        new Cache<>(MarketPrice.class, getCtx()).sava(marketPrice);
    }

    private MarketPrice getCacheMarPrice() {
        return new Cache<>(MarketPrice.class, getCtx()).getCache();
    }

    @Override
    public void onDestroy() {
        // Null when bindMarketPrice was never called.
        if (marketPriceLoad != null) marketPriceLoad.dispose();
        unregisterReceiver(brCurrencyExchange);
        super.onDestroy();
    }

    private void saveDefaultCurrencyName(String currencyName) {
        // apply() writes in the background, but later reads through the same preferences object
        // already see the new value.
        SharedPreferences shpr = getCtx().getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        shpr.edit()
                .putString(DEFAULT_CURRENCY_NAME_KEY, currencyName)
                .apply();
    }

    @Nullable
    private MarketPrice.Currency getDefaultCurrency(MarketPrice marketPrice) {
        SharedPreferences shpr = getCtx().getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        // Falls back to "USD" when nothing is saved. The exact-match search returns null if no
        // currency has that name, or if the list is empty.
        String currencyName = shpr.getString(DEFAULT_CURRENCY_NAME_KEY, "USD");

        for (MarketPrice.Currency currency : marketPrice.getCurrencies()) {
            if (currencyName.equals(currency.getName())) {
                return currency;
            }
        }
        return null;
    }
}
