/*
 * Shows one cryptocurrency's details: a title with its price, the 7-day change, a price chart and
 * market statistics. The launching Intent carries the InvestAdptrModel as a byte array made by
 * Utils.toByte, and onCreate turns it back with Utils.toObject. As in the wallet screen, the
 * presenter is attached, the views are bound, and then presenter.init pushes the data back through
 * the DeteilsInvestCoinView callbacks. onSetChart converts the daily history into shifted and
 * scaled chart values, bottom labels, and popup labels keyed per point.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestAdptrModel;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DeteilsInvestCoinPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DeteilsInvestCoinView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.example.rom_pc.bitcoincrane.widgets.CustomLineView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeteilsInvestCoinAtcivyty extends BaseNavigationBarActivity implements DeteilsInvestCoinView {
    public static final String CRYPTOCURRENCY_EXTRA = "cryptocurrency_extra";

    public static Intent instantiate(Context context, InvestAdptrModel investAdptrModel) {
        Intent intent = new Intent(context, DeteilsInvestCoinAtcivyty.class);
        // The model travels as a byte array, so it has to be read with getByteArrayExtra and
        // Utils.toObject, as onCreate does.
        intent.putExtra(CRYPTOCURRENCY_EXTRA, Utils.toByte(investAdptrModel));
        return intent;
    }

    private TextView tvTitle;
    private TextView tvVol7d;
    private ImageView ivVol7d;
    private CustomLineView lineView;

    private TextView markerCapVal;
    private TextView markerSupplyVal;
    private TextView volume24hourtoVal;
    private TextView high24hourVal;
    private TextView low24hourVal;
    /**
     * One formatter with at most 2 decimals, shared by the five statistic setters. It is created
     * in initView, so those setters must not run before it.
     */
    private NumberFormat numFormat;

    private DeteilsInvestCoinPresenter presenter = new DeteilsInvestCoinPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deteils_invest_coin);
        setupNavigationBar();
        presenter.onCreate(this);
        initView();
        presenter.init(
                (InvestAdptrModel) Utils.toObject(getIntent()
                        .getByteArrayExtra(CRYPTOCURRENCY_EXTRA)));

    }

    private void initView() {
        numFormat = NumberFormat.getNumberInstance();
        numFormat.setMaximumFractionDigits(2);

        tvTitle = findViewById(R.id.tv_line1);
        tvVol7d = findViewById(R.id.tv_vol_7d);
        ivVol7d = findViewById(R.id.tv_vol_7d_iv);
        lineView = findViewById(R.id.line_view);
        // A single blue series without dotted guide lines, with popups shown only at the maximum
        // and minimum points.
        lineView.setDrawDotLine(false);
        lineView.setShowPopup(CustomLineView.SHOW_POPUPS_MAXMIN_ONLY);
        lineView.setColorArray(new int[]{ContextCompat.getColor(this, R.color.blue)});

        markerCapVal = findViewById(R.id.markerCapVal);
        markerSupplyVal = findViewById(R.id.markerSupplyVal);
        volume24hourtoVal = findViewById(R.id.volume24hourtoVal);
        high24hourVal = findViewById(R.id.high24hourVal);
        low24hourVal = findViewById(R.id.low24hourVal);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10f);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invest_coin, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setTitleText(String name, double price, String fiatCode) {
        NumberFormat f = NumberFormat.getNumberInstance();
        // Up to 9 decimals keep very small prices readable. For example, 0.000012345 is shown in
        // full after the coin name.
        f.setMaximumFractionDigits(9);
        setTitle(String.format("%s - %s %s", name, f.format(price), fiatCode));
    }

    @Override
    public void onSetTitleChart(String name, String fiatCode) {
        tvTitle.setText(getString(R.string.title_chart_1_s_2_s, name, fiatCode));
    }

    @Override
    public void onSetVol7d(double newVolume) {
        // Only a strictly positive change counts as a rise; 0.0 gets the red, downward icon and
        // colour.
        if (newVolume > 0.0) {
            ivVol7d.setImageResource(R.drawable.ic_trending_up_green_24dp);
            tvVol7d.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            ivVol7d.setImageResource(R.drawable.ic_trending_down_red_24dp);
            tvVol7d.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
        }
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        tvVol7d.setText(String.format("%s%%", f.format(newVolume)));
        ivVol7d.setVisibility(View.VISIBLE);
        tvVol7d.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetChart(List<HistoDay> list, double priceBtc) {
        ArrayList<String> timeH = new ArrayList<>();
        ArrayList<Float> dataList = new ArrayList<>();
        Map<String, Float> prints = new HashMap();

        // The first pass collects raw closing prices and time labels. The prices are needed only
        // to find the minimum before dataList is refilled.
        for (int i = 0; i < list.size(); i++) {
            dataList.add((float) list.get(i).getClose());
            timeH.add(presenter.unixTimeToStr(list.get(i).getTime()));
        }

        // An empty history makes Collections.min throw NoSuchElementException. scaleRef is the
        // same minimum, so mormalize's second test also compares the lowest close.
        Float min = Collections.min(dataList);
        Float scaleRef = Collections.min(dataList);

        dataList.clear();

        for (int i = 0; i < list.size(); i++) {
            dataList.add(mormalize(list.get(i).getClose(), min, scaleRef));
            // Popup labels are keyed "0_i" (series 0, point i). Each holds the close times
            // priceBtc, rounded to 2 decimals by the presenter, while the plotted value is the
            // normalized close.
            prints.put(String.format("%s_%s", 0, i), presenter.round(list.get(i).getClose() * priceBtc, 2));
        }
        // The chart takes a list of series, and here it holds just one.
        ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
        dataLists.add(dataList);

        lineView.setPrints(prints);
        lineView.setBottomTextList(timeH);
        lineView.setFloatDataList(dataLists);
    }

    /**
     * Shifts each close so the lowest becomes 0. If the minimum is above 100000 the result is
     * divided by 1000; otherwise, if it is below 15, it is multiplied by 100. For example, closes
     * 2.10 and 2.50 with minimum 2.10 give about 0 and 40, while minimum 200000 and close 203000
     * give 3.
     */
    private float mormalize(double defItem, Float min, Float scaleRef) {
        float res = (float) (defItem - min.floatValue());
        if (min > 100000f) {
            res = res / 1000f;
        } else if (scaleRef < 15f) {
            res = res * 100f;
        }
        return res;
    }

    @Override
    public void onSetMarkerCap(double markerCap, String fiatCode, String fiatSymbol) {
        // For example, 1234567.891 with "USD" and "$" renders as "1,234,567.89 USD ($)" in a US
        // locale.
        markerCapVal.setText(String.format("%s %s (%s)", numFormat.format(markerCap), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetMarkerSupply(double marketSupply, String coinCode) {
        // The supply is followed by the coin code only, with no fiat symbol.
        markerSupplyVal.setText(String.format("%s %s", numFormat.format(marketSupply), coinCode));
    }

    @Override
    public void onSetVolume24hourto(double volume24hourto, String fiatCode, String fiatSymbol) {
        volume24hourtoVal.setText(String.format("%s %s (%s)", numFormat.format(volume24hourto), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetHigh24hour(double high24hour, String fiatCode, String fiatSymbol) {
        high24hourVal.setText(String.format("%s %s (%s)", numFormat.format(high24hour), fiatCode, fiatSymbol));
    }

    @Override
    public void onSetLow24hour(double low24hour, String fiatCode, String fiatSymbol) {
        low24hourVal.setText(String.format("%s %s (%s)", numFormat.format(low24hour), fiatCode, fiatSymbol));

    }

    @Override
    public Context getContext() {
        return this;
    }
}
