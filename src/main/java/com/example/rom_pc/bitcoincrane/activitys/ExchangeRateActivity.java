/*
 * Shows the current Bitcoin rate screen. onCreate finds the views, wraps the chart card in a
 * LineCardOne, attaches this view to the presenter and then asks it to bind market price data. The
 * ExchangeRateView callbacks further down switch between the loading, loaded and failed layouts
 * and fill in the rate texts. The exchange button stays disabled until btnActiveCurrency runs; its
 * clicks open DialogExchange, and tapping the chart opens OpenChartActivity with fade animations.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.MarketPrice;
import com.example.rom_pc.bitcoincrane.fragment.DialogExchange;
import com.example.rom_pc.bitcoincrane.mvp.presenter.ExchangeRatePresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.ExchangeRateView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.example.rom_pc.bitcoincrane.widgets.LineCardOne;
import com.jakewharton.rxbinding2.view.RxView;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class ExchangeRateActivity extends BaseNavigationBarActivity implements ExchangeRateView {

    /**
     * Built with the activity; onCreate hands it this view and onDestroy calls its onDestroy
     * before the activity is torn down.
     */
    private ExchangeRatePresenter presenter = new ExchangeRatePresenter();

    private DecimalFormat numericFormat;

    private TextView tvExchangeRate, tvIzmenilsProcent;

    private ProgressBar progressBar;
    private ImageView ivRateChanged;
    private View viewBlockCurRate, viewEmpty;
    private CardView vCardBlockExchangeRate;
    private CardView chartCard;
    private ImageButton btnBtcExcheng;
    private LineCardOne lineCardOne;

    public static Intent instantiate(Context context) {
        return new Intent(context, ExchangeRateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_rate);
        setupNavigationBar();

        // Default-locale DecimalFormat with grouping and at most three fraction digits, so
        // 1234.5678 prints as "1,234.568" in an English locale.
        numericFormat = new DecimalFormat();
        viewBlockCurRate = findViewById(R.id.view_block_cur_rate);
        vCardBlockExchangeRate = findViewById(R.id.view_card_block_exchange_rate);
        ivRateChanged = findViewById(R.id.iv_rate_changed);
        tvIzmenilsProcent = findViewById(R.id.tv_izmenils_procent);
        tvExchangeRate = findViewById(R.id.tv_exchange_rate);
        progressBar = findViewById(R.id.progress_bar_main);
        viewEmpty = findViewById(R.id.view_empty);
        chartCard = findViewById(R.id.chart_card);
        btnBtcExcheng = findViewById(R.id.btc_excheng);
        // Needs chartCard already looked up; chart clicks reported by the card are routed to
        // onOpenChart.
        lineCardOne = new LineCardOne(chartCard,this);
        lineCardOne.setOpenChartListener(this::onOpenChart);
        // The presenter receives this view before bindMarketPrice, so it has a view to report
        // loading, data or failure to.
        presenter.onCreate(this);
        presenter.bindMarketPrice();

        // throttleFirst passes the first click and drops any others in the next second, so a quick
        // double tap opens only one dialog.
        RxView.clicks(btnBtcExcheng)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onBtnBtcExcheng);

        // Stays disabled until btnActiveCurrency enables it.
        btnBtcExcheng.setEnabled(false);
    }

    final void onOpenChart(View v){
        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(OpenChartActivity.instantiate(getContext()), options.toBundle());
    }

    final void onBtnBtcExcheng(Object o) {
        // The dialog is created with the presenter's default currency name and added under the tag
        // "DialogExchange".
        DialogExchange.newInstance(presenter.getDefaultCurrencyName()).show(getSupportFragmentManager(), "DialogExchange");
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10f);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the closing transition uses the same fades as the
        // opening one.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {

            case R.id.item_share:
                shareAppInfo();
                break;

            case R.id.item_support:
                Utils.showChromeTab(this, "https://support.example/forms/viewform");
                break;

            default:
                // Unhandled items, including the home button, return false so they are left to the
                // framework.
                res = false;
        }

        return res;
    }


    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Only the progress bar shows while loading; showChart reverses both visibilities.
        progressBar.setVisibility(View.VISIBLE);
        viewBlockCurRate.setVisibility(View.GONE);
    }

    @Override
    public void showChart(MarketPrice marketPrice) {
        lineCardOne.setValues(marketPrice);
        progressBar.setVisibility(View.GONE);
        viewBlockCurRate.setVisibility(View.VISIBLE);
    }


    @Override
    public void showFailedToLoadData() {
        // Unlike showChart, this also hides both cards and leaves only the empty view visible.
        viewEmpty.setVisibility(View.VISIBLE);
        chartCard.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        vCardBlockExchangeRate.setVisibility(View.GONE);
    }


    @Override
    public void onSetCurrentRate(double curentRate, String currencyCode, String currencySymbol) {
        // With rate 9876.54, code "USD" and symbol "$" this shows "1 BTC = 9,876.54 USD($)".
        tvExchangeRate.setText(String.format("1 BTC = %s %s(%s)", numericFormat.format(curentRate), currencyCode, currencySymbol));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSetRateChange(double procentRchanged) {
        tvIzmenilsProcent.setText(numericFormat.format(procentRchanged) + "%");
        // Only a strictly positive change gets the accent colour and up icon; 0 falls through to
        // red with the down icon.
        if (procentRchanged > 0) {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            ivRateChanged.setImageResource(R.drawable.ic_trending_up_black_18dp);
        } else {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            ivRateChanged.setImageResource(R.drawable.ic_trending_down_black_18dp);
        }
    }

    @Override
    public void btnActiveCurrency() {
        btnBtcExcheng.setEnabled(true);
    }
}
