/*
 * Home-screen widget provider that shows one cryptocurrency's price card and leaves the choice of
 * what to show to CoinWidgetPresenter. onUpdate attaches this provider as the presenter's view and
 * asks it to refresh each widget id. The presenter answers through the view callbacks below, and
 * each of these builds a fresh RemoteViews from new_app_widget and pushes it with
 * AppWidgetManager.updateAppWidget. onReceive also catches a custom configuration broadcast that
 * carries the chosen coin and fiat currency as byte arrays, and hands them to the presenter before
 * normal widget dispatch.
 */
package com.example.rom_pc.bitcoincrane.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.CryptoInfoActivity;
import com.example.rom_pc.bitcoincrane.activitys.SelectListCoinActivity;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.mvp.presenter.CoinWidgetPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.CoinWidgetView;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;

import java.text.NumberFormat;

public class CoinsAppWidget extends AppWidgetProvider implements CoinWidgetView {

    /**
     * Draws the unconfigured state: only the arrow image and the settings button are set, and
     * tapping the button opens SelectListCoinActivity for this widget. Passing appWidgetId as the
     * request code gives each widget its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the
     * extras of an existing one instead of keeping stale ones.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        views.setImageViewResource(R.id.coinArrow, R.drawable.ic_trending_up_green_24dp);

        Intent intent = SelectListCoinActivity.instantiate(context, appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_setting, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private CoinWidgetPresenter presenter = new CoinWidgetPresenter();

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Must run before the loop so the presenter has a view to call back into for every id.
        presenter.onCreate(this);
        for (int appWidgetId : appWidgetIds) {
            presenter.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to false, so any broadcast without this extra, including the standard widget
        // actions, skips the configuration branch.
        boolean cfgCoinCode  = intent.getBooleanExtra("intent.widget.coin.cfg", false);
        if (cfgCoinCode) {
            byte[] cryptocurrencyBytes = intent.getByteArrayExtra("data.intent.widget.cryptocurrency");
            byte[] fiatBytes = intent.getByteArrayExtra("data.intent.widget.fiatcrypto");
            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // The byte arrays and ids are passed on unchanged; decoding them is left to the
            // presenter.
            presenter.config(context, cryptocurrencyBytes, fiatBytes, appWidgetIds);
        }
        // Called after the custom branch so AppWidgetProvider still routes the standard actions to
        // onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void showCfgActivyty(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

    }

    @Override
    public void showPreviewData(Context context, AppWidgetManager appWidgetManager, int appWidgetId, AppCryptocurrency cryptocurrency, FiatCurrency fiatCurrency) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        views.setViewVisibility(R.id.widgetData,View.VISIBLE);
        views.setViewVisibility(R.id.widgetCfg,View.GONE);

        views.setTextViewText(R.id.coinName, cryptocurrency.getName());
        views.setTextViewText(R.id.codeCoin, cryptocurrency.getCode());
        views.setTextViewText(R.id.marketCap, String.format("(000 000 000 %s)", fiatCurrency.getSymbol()));
        views.setTextViewText(R.id.changPrc, "0,00 %");
        views.setTextViewText(R.id.coinPrice, "00 000");
        views.setTextViewText(R.id.codeCurrency, String.format("%s (%s)", fiatCurrency.getCode(), fiatCurrency.getSymbol()));

        // AppWidgetTarget loads the logo asynchronously and pushes the bitmap into coinLogo of
        // this widget id when it arrives, with dr_circle shown meanwhile and circle_green on
        // failure. The application context keeps the request from being tied to the receiver's
        // context.
        AppWidgetTarget target = new AppWidgetTarget(context,R.id.coinLogo, views, appWidgetId);
        GlideApp.with(context.getApplicationContext())
                .asBitmap()
                .load(cryptocurrency.getImg())
                .placeholder(R.drawable.dr_circle)
                .error(R.drawable.circle_green)
                .into(target);

        // Pushes the text at once; the logo is applied later by the target.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void cfgBtn(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void showError(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Toast.makeText(context, R.string.failed_to_load_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSetCryptocurrencyData(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Cryptocurrency cryptocurrency) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);

        views.setViewVisibility(R.id.widgetData,View.VISIBLE);
        views.setViewVisibility(R.id.widgetCfg,View.GONE);

        views.setTextViewText(R.id.coinName, cryptocurrency.getName());
        views.setTextViewText(R.id.codeCoin, cryptocurrency.getCode());
        views.setTextViewText(R.id.marketCap, String.format("%s %s", format.format(cryptocurrency.getMktCap()), cryptocurrency.getFiatSymbol()));
        views.setTextViewText(R.id.changPrc, String.format("%s %%", format.format(cryptocurrency.getChangepctday())));
        views.setTextViewText(R.id.coinPrice, format.format(cryptocurrency.getPrice()));
        views.setTextViewText(R.id.codeCurrency, String.format("%s (%s)", cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol()));
        // Only a strictly positive change counts as rising; 0.0 or any negative value gets red
        // text and the downward arrow.
        if (cryptocurrency.getChangepctday() > 0) {
            views.setTextColor(R.id.changPrc, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            views.setImageViewResource(R.id.coinArrow, R.drawable.ic_trending_up_green_24dp);
        } else {
            views.setTextColor(R.id.changPrc, ContextCompat.getColor(context, android.R.color.holo_red_light));
            views.setImageViewResource(R.id.coinArrow, R.drawable.ic_trending_down_red_24dp);
        }

        AppWidgetTarget target = new AppWidgetTarget(context,R.id.coinLogo, views, appWidgetId);
        GlideApp.with(context.getApplicationContext())
                .asBitmap()
                .load(cryptocurrency.getImg())
                .placeholder(R.drawable.dr_circle)
                .error(R.drawable.circle_green)
                .into(target);

        //Открываем новую активити при нажатии
        Intent intent = CryptoInfoActivity.instantiate(context, cryptocurrency);
        // The widget id is the request code, so each widget's tap opens details for its own coin.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetData, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
