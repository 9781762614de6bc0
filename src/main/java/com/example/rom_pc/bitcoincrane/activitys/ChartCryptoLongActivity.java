/*
 * Shows a coin's price history as a sideways-scrolling line chart, with a title, the change
 * percentage and buttons that jump to either edge. The coin arrives as a serializable extra
 * written by instantiate. onCreate binds the views and configures the chart, then hands the extra
 * to the presenter. The presenter drives the screen through the ChartCryptoLongView callbacks:
 * loader, empty view, title, rate, chart points and edge buttons. The presenter is attached in
 * onCreate and released in onDestroy before super runs.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.mvp.presenter.ChartCryptoLongPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.ChartCryptoLongView;
import com.example.rom_pc.bitcoincrane.widgets.CustomLineView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One year of a coin's daily closes in a horizontally scrollable chart: the successor of
 * OpenChartActivity, on its layout.
 */
public class ChartCryptoLongActivity extends BaseNavigationBarActivity implements ChartCryptoLongView {

    /**
     * Key shared by instantiate and onCreate; both must use the same string for the coin to
     * arrive.
     */
    private static final String CRYPTOCURRENCY_EXTRA = "cryptocurrency_extra";

    /**
     * One presenter per activity instance. It is tied to this view by presenter.onCreate and
     * released in onDestroy.
     */
    private final ChartCryptoLongPresenter presenter = new ChartCryptoLongPresenter();
    /**
     * Default-locale DecimalFormat with the default pattern, so at most three fraction digits and
     * grouping. For example, 1234.5678 formats as "1,234.568" in an English locale.
     */
    private final DecimalFormat numericFormat = new DecimalFormat();

    private TextView tvIzmenilsProcent, tvLine1, tvLine2;
    private ProgressBar progressBar;
    private ImageView ivRateChanged;
    private View viewEmpty, ivShadowBorder, rateConteiner, btnUpConteiner, btnBackwardConteiner;
    private CustomLineView lineView;
    private HorizontalScrollView scrollChart;

    public static Intent instantiate(Context context, Cryptocurrency cryptocurrency) {
        return new Intent(context, ChartCryptoLongActivity.class).putExtra(CRYPTOCURRENCY_EXTRA, cryptocurrency);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_activit);
        setupNavigationBar();

        tvIzmenilsProcent = findViewById(R.id.tv_izmenils_procent);
        ivRateChanged = findViewById(R.id.iv_rate_changed);
        rateConteiner = findViewById(R.id.rate_conteiner);
        ivShadowBorder = findViewById(R.id.ivShadowBorder);
        tvLine1 = findViewById(R.id.tv_line1);
        tvLine2 = findViewById(R.id.tv_line2);
        btnBackwardConteiner = findViewById(R.id.btn_backward_conteiner);
        btnUpConteiner = findViewById(R.id.btn_up_conteiner);
        viewEmpty = findViewById(R.id.view_empty);
        progressBar = findViewById(R.id.progress_bar_main);
        scrollChart = findViewById(R.id.scrollChart);
        lineView = findViewById(R.id.line_view);
        // Turns off dotted guide lines and shows popups only at the highest and lowest points. The
        // single colour matches the single series that onSetChart builds.
        lineView.setDrawDotLine(false);
        lineView.setShowPopup(CustomLineView.SHOW_POPUPS_MAXMIN_ONLY);
        lineView.setColorArray(new int[]{ContextCompat.getColor(this, R.color.blue)});
        // post defers the scroll until pending layout is done, so fullScroll sees the chart's
        // final width. FOCUS_RIGHT jumps to the right edge and FOCUS_BACKWARD to the left edge.
        findViewById(R.id.btn_up).setOnClickListener(v -> scrollChart.post(() -> scrollChart.fullScroll(View.FOCUS_RIGHT)));
        findViewById(R.id.btn_backward).setOnClickListener(v -> scrollChart.post(() -> scrollChart.fullScroll(View.FOCUS_BACKWARD)));

        // The view is attached before init, because init may call back into it straight away.
        presenter.onCreate(this);
        presenter.init(getIntent().getSerializableExtra(CRYPTOCURRENCY_EXTRA));
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showTitle(String cryptoCode, String fiatCode, String fiatSymbol) {
        // The title reads, for example, "BTC / USD ($)". The two text lines are revealed together
        // with it.
        setTitle(String.format("%s / %s (%s)", cryptoCode, fiatCode, fiatSymbol));
        tvLine1.setVisibility(View.VISIBLE);
        tvLine2.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRateConteiner() {
        rateConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSetRateChange(double procentRchanged) {
        // For example, 5.25 shows "5.25%" in colorAccent with the up icon. Zero and negative
        // values both take the red colour and the down icon.
        tvIzmenilsProcent.setText(numericFormat.format(procentRchanged) + "%");
        if (procentRchanged > 0) {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            ivRateChanged.setImageResource(R.drawable.ic_trending_up_black_18dp);
        } else {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            ivRateChanged.setImageResource(R.drawable.ic_trending_down_black_18dp);
        }
    }

    @Override
    public void showShadowBorder() {
        ivShadowBorder.setVisibility(View.VISIBLE);
    }

    /**
     * Plots the closes shifted and scaled by the presenter; the popups show the real prices.
     */
    @Override
    public void onSetChart(List<HistoDay> result) {
        // One pass builds the x-axis labels and the raw closes, each at the same index as result.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Float> closes = new ArrayList<>();
        for (HistoDay day : result) {
            closes.add((float) day.getClose());
            titles.add(presenter.unixTimeToStr(day.getTime()));
        }
        // An empty list leaves the chart untouched and also keeps Collections.min and max from
        // throwing NoSuchElementException.
        if (closes.isEmpty()) return;
        // min and range feed presenter.mormalize. For example, closes 100, 150 and 200 give min
        // 100 and range 100. Range is 0 when all closes are equal.
        Float min = Collections.min(closes);
        Float range = Collections.max(closes) - min;
        ArrayList<Float> values = new ArrayList<>();
        Map<String, Float> prints = new HashMap<>();
        for (int i = 0; i < result.size(); i++) {
            values.add(presenter.mormalize(result.get(i).getClose(), min, range));
            // Key "0_i" stands for series 0, point i, so each point's popup text is its close
            // rounded to 2 places rather than the scaled value.
            prints.put(String.format("%s_%s", 0, i), presenter.round(result.get(i).getClose(), 2));
        }
        ArrayList<ArrayList<Float>> dataSeries = new ArrayList<>();
        dataSeries.add(values);
        lineView.setPrints(prints);
        lineView.setBottomTextList(titles);
        lineView.setFloatDataList(dataSeries);
    }

    @Override
    public void showBtnChartFinish() {
        btnUpConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBtnChartBack() {
        btnBackwardConteiner.setVisibility(View.VISIBLE);
    }
}
