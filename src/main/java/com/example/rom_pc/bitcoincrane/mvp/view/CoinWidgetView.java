/*
 * Contract for a home-screen widget. Each call carries the Context, AppWidgetManager and widget
 * id, so one implementation can update any of several widget instances. Calls cover loaded coin
 * data, errors, preview data, a config button and opening configuration.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

public interface CoinWidgetView extends BaseView {
    void onSetCryptocurrencyData(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Cryptocurrency result);

    void showError(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    void cfgBtn(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    void showPreviewData(Context context, AppWidgetManager appWidgetManager, int appWidgetId,AppCryptocurrency cryptocurrency,FiatCurrency fiatCurrency);

    void showCfgActivyty(Context context, AppWidgetManager appWidgetManager, int appWidgetId);
}
