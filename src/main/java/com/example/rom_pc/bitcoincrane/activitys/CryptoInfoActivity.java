/*
 * Shows the details of one cryptocurrency as the passive half of a presenter pairing. onCreate
 * binds every widget, points the range buttons, the year-chart view, the info block and the
 * calculator menu item at presenter methods, and hands the launch Intent to the presenter last.
 * The presenter then fills the screen through the CryptoInfoView callbacks: price, 24h and 7d
 * change, market stats, title and chart data. For the chart, each close price becomes its offset
 * above the lowest close, scaled for very large or very small prices, while the point labels keep
 * the rounded real closes.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.dialogs.DialogCryptoCalculator;
import com.example.rom_pc.bitcoincrane.mvp.presenter.CryptoInfoPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.CryptoInfoView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.example.rom_pc.bitcoincrane.widgets.CustomLineView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CryptoInfoActivity extends BaseNavigationBarActivity implements CryptoInfoView {

    /**
     * Key under which instantiate stores the Cryptocurrency in the launch Intent; onCreate later
     * passes that Intent whole to the presenter.
     */
    public final static String CRYPTOCURRENCY_EXTRA = "cryptocurrency_extra";
    /**
     * Created in the constructor, so it exists before onCreate attaches this view to it, and it is
     * shared with the click listeners.
     */
    private CryptoInfoPresenter presenter;
    /**
     * Shared formatter with at most two fraction digits, used by the price and market-stat
     * setters; it stays null until onCreate assigns it.
     */
    private NumberFormat numFormat;

    private ImageView coinLogoView;
    private TextView btcView;
    private TextView tvIzmenilsProcent;
    private TextView tvExchangeRate;
    private TextView tvRate;
    private ImageView ivRateChanged;
    private CustomLineView lineView;
    private TextView tvTitle;
    private View coinInfoView;
    private ImageView errLoadView;
    private TextView errLoadText;
    private ProgressBar progressBarMain;
    private TextView markerCapVal;
    private TextView markerSupplyVal;
    private TextView volume24hourtoVal;
    private TextView high24hourVal;
    private TextView low24hourVal;
    private View btcYearChart;
    private TextView tvVol7d;
    private ImageView ivVol7d;
    private RadioButton rb7d;
    private RadioButton rb30d;
    private RadioButton rb60d;
    private TextView tvLine2;


    public CryptoInfoActivity() {
        presenter = new CryptoInfoPresenter();
    }

    /**
     * The analytics event is logged when the Intent is built, not when the screen opens, and
     * getName is called on cryptocurrency, so it must be non-null.
     */
    public static Intent instantiate(Context packageContext, Cryptocurrency cryptocurrency) {
        Intent intent = new Intent(packageContext, CryptoInfoActivity.class);
        intent.putExtra(CRYPTOCURRENCY_EXTRA, cryptocurrency);
        Analytics.newInstance(packageContext).trackOpenCoinInfo(cryptocurrency.getName());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_info);
        setupNavigationBar();
        presenter.onCreate(this);

        // Uses the default locale's grouping and separators, so 1234.567 shows as 1,234.57 in an
        // English locale.
        numFormat = NumberFormat.getNumberInstance();
        numFormat.setMaximumFractionDigits(2);

        coinLogoView = findViewById(R.id.coinLogo);
        btcView = findViewById(R.id.btc);
        tvIzmenilsProcent = findViewById(R.id.tv_izmenils_procent);
        tvExchangeRate = findViewById(R.id.tv_exchange_rate);
        tvRate = findViewById(R.id.tvRate);
        ivRateChanged = findViewById(R.id.iv_rate_changed);
        coinInfoView = findViewById(R.id.coinInfo);


        lineView = findViewById(R.id.line_view);
        // Single blue series.
        lineView.setDrawDotLine(false);
        lineView.setShowPopup(CustomLineView.SHOW_POPUPS_MAXMIN_ONLY);
        // One colour, matching the single series that onSetChart builds.
        lineView.setColorArray(new int[] {
                ContextCompat.getColor(this, R.color.blue)
        });

        tvTitle = findViewById(R.id.tv_line1);
        errLoadView = findViewById(R.id.errLoad);
        progressBarMain = findViewById(R.id.progress_bar_main);
        errLoadText = findViewById(R.id.errLoadText);


        markerCapVal = findViewById(R.id.markerCapVal);
        markerSupplyVal = findViewById(R.id.markerSupplyVal);
        volume24hourtoVal = findViewById(R.id.volume24hourtoVal);
        high24hourVal = findViewById(R.id.high24hourVal);
        low24hourVal = findViewById(R.id.low24hourVal);
        btcYearChart = findViewById(R.id.btc_year_chart);

        tvVol7d = findViewById(R.id.tv_vol_7d);
        ivVol7d = findViewById(R.id.tv_vol_7d_iv);

        rb7d = findViewById(R.id.rb7d);
        rb30d = findViewById(R.id.rb30d);
        rb60d = findViewById(R.id.rb60d);

        tvLine2 = findViewById(R.id.tv_line2);
        // The default label matches the 7-day button checked below; onSetChartCoDays replaces it
        // when another range is shown.
        tvLine2.setText(R.string.last7days);


        rb7d.setChecked(true);

        // Clicks only forward to the presenter; the activity changes no state of its own here.
        rb7d.setOnClickListener(presenter::onClik7d);
        rb30d.setOnClickListener(presenter::onClik30d);
        rb60d.setOnClickListener(presenter::onClik60d);
        btcYearChart.setOnClickListener(presenter::onClikYearChart);
        coinInfoView.setOnClickListener(presenter::onClickSite);

        // Runs last, so every view field and numFormat is already assigned when the presenter
        // starts pushing data through the callbacks.
        presenter.init(getIntent());
    }

    @Override
    public void onSetVol7d(double procent) {
        // Only strictly positive values get the green up icon; zero and negative values both take
        // the red down branch.
        if(procent > 0) {
            ivVol7d.setImageResource(R.drawable.ic_trending_up_green_24dp);
            tvVol7d.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }else {
            ivVol7d.setImageResource(R.drawable.ic_trending_down_red_24dp);
            tvVol7d.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
        }
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        // For example 3.456 shows as 3.46% and -1.2 as -1.2%, with no space before the sign.
        tvVol7d.setText(String.format("%s%%", formatter.format(procent)));
        // The icon and text are made visible only here.
        ivVol7d.setVisibility(View.VISIBLE);
        tvVol7d.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fade pair matches the one used when the year chart is opened.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_crypto_info, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_calculator:
                presenter.onClicCalculator();
                return true;
        }
        // Items other than share and calculator are reported as not handled.
        return false;
    }

    @Override
    public void onSetCoinLogo(String coinLogo) {
        GlideApp.with(this).load(coinLogo).placeholder(R.color.black_alpha).into(coinLogoView);
    }

    @Override
    public void onSetCryptoCode(String code) {
        btcView.setText(code);
    }

    @Override
    public void onSetProcent24(double procent24) {
        // Unlike onSetVol7d there is a space before the sign, so 2.5 shows as "2.5 %".
        tvIzmenilsProcent.setText(String.format("%s %%", numFormat.format(procent24)));
    }

    @Override
    public void onSetPrice(double price) {
        tvExchangeRate.setText(numFormat.format(price));
    }

    @Override
    public void onSetFiatCode(String fiatCode, String fiatSymbol) {
        tvRate.setText(String.format("%s (%s)", fiatCode, fiatSymbol));
    }

    @Override
    public void onSetArrowTraid(boolean up) {
        if(up) {
            ivRateChanged.setImageResource(R.drawable.ic_trending_up_white_24dp);
        }else {
            ivRateChanged.setImageResource(R.drawable.ic_trending_down_white_24dp);
        }
    }

    @Override
    public void onShowSiteCoin(String codeUrl) {
        Utils.showChromeTab(this, codeUrl, true);
    }

    @Override
    public void onSetTitleChart(String btcCode, String fiatCode) {
        tvTitle.setText(getString(R.string.title_chart_1_s_2_s, btcCode, fiatCode));
    }

    @Override
    public void onSetChart(List<HistoDay> charts) {
        // The first pass collects the raw closes and the time labels, so that the minimum and
        // maximum are known before any value is scaled.
        ArrayList<String> bottomTextList = new ArrayList<>();
        ArrayList<Float> valuse2 = new ArrayList<>();
        Map<String, Float> map = new HashMap<>();

        for (int i = 0; i < charts.size(); i++) {
            valuse2.add((float) charts.get(i).getClose());
            bottomTextList.add(presenter.unixTimeToStr(charts.get(i).getTime()));
        }

        // Collections.min and max throw NoSuchElementException on an empty list, so charts must
        // hold at least one entry.
        Float min = Collections.min(valuse2);
        Float max = Collections.max(valuse2);

        // The list is reused for the scaled values; its indexes still line up with bottomTextList
        // and the map keys.
        valuse2.clear();

        for (int i = 0; i < charts.size(); i++) {
            valuse2.add(mormalize(charts.get(i).getClose(), min, max));
            // Keys pair series 0 with point i, for example "0_3" for the fourth day, and hold the
            // presenter's round(close, 2) value instead of the scaled one.
            map.put(String.format("%s_%s", 0, i), presenter.round(charts.get(i).getClose(), 2));
        }

        ArrayList<ArrayList<Float>> dataSeries = new ArrayList<>();
        dataSeries.add(valuse2);

        lineView.setPrints(map);
        lineView.setBottomTextList(bottomTextList);
        // The data list is given last, after the labels and the text for the points are in place.
        lineView.setFloatDataList(dataSeries);

    }

    /**
     * Returns close minus the lowest close, then rescales by the range of the whole series. With
     * closes from 100500 to 101000, the close 101000 gives 500 / 1000 = 0.5. With closes from 0.5
     * to 0.8, the close 0.8 gives 0.3 * 100 = 30. Series in between keep the plain offset. The
     * subtraction is done in double before the cast to float.
     */
    private float mormalize(double close, Float min, Float max) {
        float floatVal = (float) (close - min);
        // The min check comes first, so a series whose minimum is above 100000 is always divided,
        // and the max < 15 branch only applies to series that are small throughout.
        if(min > 100000) {
            return floatVal / 1000;
        }else if(max < 15) {
            return floatVal * 100;
        }
        return floatVal;
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy, while the activity is still alive.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoader() {
        progressBarMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBarMain.setVisibility(View.GONE);
    }

    @Override
    public void showNotData() {
        errLoadView.setVisibility(View.VISIBLE);
        errLoadText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotData() {
        errLoadView.setVisibility(View.GONE);
        errLoadText.setVisibility(View.GONE);
    }

    @Override
    public void onSetMarkerCap(double amaunt, String fiatCode, String fiatSymbol) {
        markerCapVal.setText(String.format("%s %s (%s)", numFormat.format(amaunt), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetMarkerSupply(double amaunt, String code) {
        markerSupplyVal.setText(String.format("%s %s", numFormat.format(amaunt), code));
    }

    @Override
    public void onSetVolume24hourto(double amaunt, String fiatCode, String fiatSymbol) {
        volume24hourtoVal.setText(String.format("%s %s (%s)", numFormat.format(amaunt), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetHigh24hour(double amaunt, String fiatCode, String fiatSymbol) {
        high24hourVal.setText(String.format("%s %s (%s)", numFormat.format(amaunt), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetLow24hour(double amaunt, String fiatCode, String fiatSymbol) {
        low24hourVal.setText(String.format("%s %s (%s)", numFormat.format(amaunt), fiatCode, fiatSymbol));
    }

    @Override
    public void setToolbarTtle(String coinName, String coinCode) {
        setTitle(String.format("%s (%s)", coinName, coinCode));
    }

    @Override
    public void showYearChart(Cryptocurrency cryptocurrency) {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(CryptoInfoActivity.this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        // The whole Cryptocurrency is passed on, so the long chart opens for the same coin.
        startActivity(ChartCryptoLongActivity.instantiate(getContext(), cryptocurrency), options.toBundle());
    }

    @Override
    public void showErrLoad() {
        showToast(R.string.failed_load_data);
    }

    @Override
    public void showDialogCalc(Cryptocurrency cryptocurrency) {
        DialogCryptoCalculator.newInstance(cryptocurrency).show(getSupportFragmentManager(), "dialogCryptoCalculator");
    }

    @Override
    public void setCheck7d(boolean check) {
        // setChecked does not fire the OnClickListener, so the presenter can set the check state
        // without re-entering onClik7d.
        rb7d.setChecked(check);
    }

    @Override
    public void setCheck30d(boolean check) {
        rb30d.setChecked(check);
    }

    @Override
    public void setCheck60d(boolean check) {
        rb60d.setChecked(check);
    }


    @Override
    public void disableRbs() {
        // Disables all three range buttons together; enableRbs reverses exactly this.
        rb7d.setEnabled(false);
        rb30d.setEnabled(false);
        rb60d.setEnabled(false);
    }

    @Override
    public void enableRbs() {
        rb7d.setEnabled(true);
        rb30d.setEnabled(true);
        rb60d.setEnabled(true);
    }

    @Override
    public void onSetChartCoDays(String cooDay) {
        // cooDay is inserted as a string into the lastXdays template.
        tvLine2.setText(getString(R.string.lastXdays, cooDay));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
