/*
 * Shows a scrollable price history chart. onCreate attaches the presenter, finds the views and
 * sets up the LineView to draw one blue line with popups only at its maximum and minimum. It wires
 * two buttons that jump the horizontal scroll to either end, then asks the presenter to bind chart
 * data. The OpenChartView callbacks toggle the loader and empty view, reveal further parts of the
 * screen, and turn the ChartPrice points into labels and a data series via bindChart.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.ChartPrice;
import com.example.rom_pc.bitcoincrane.mvp.presenter.OpenChartPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.OpenChartView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import im.dacer.androidcharts.LineView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OpenChartActivity extends BaseNavigationBarActivity implements OpenChartView {

    private OpenChartPresenter presenter = new OpenChartPresenter();

    private DecimalFormat numericFormat;

    private TextView tvIzmenilsProcent, tvLine1, tvLine2;

    private ProgressBar progressBar;
    private ImageView ivRateChanged;

    private View viewEmpty, ivShadowBorder, rateConteiner, btnUpConteiner, btnBackwardConteiner;
    private LineView lineView;
    private HorizontalScrollView scrollChart;

    private ImageButton btnUp, btnBackward;

    public static Intent instantiate(Context context) {
        return new Intent(context, OpenChartActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_activit);
        setupNavigationBar();

        numericFormat = new DecimalFormat();
        presenter.onCreate(this);

        tvIzmenilsProcent = findViewById(R.id.tv_izmenils_procent);
        ivRateChanged = findViewById(R.id.iv_rate_changed);
        rateConteiner = findViewById(R.id.rate_conteiner);
        ivShadowBorder = findViewById(R.id.ivShadowBorder);
        tvLine1 = findViewById(R.id.tv_line1);
        tvLine2 = findViewById(R.id.tv_line2);
        btnBackward = findViewById(R.id.btn_backward);
        btnBackwardConteiner = findViewById(R.id.btn_backward_conteiner);
        btnUpConteiner = findViewById(R.id.btn_up_conteiner);
        viewEmpty = findViewById(R.id.view_empty);
        progressBar = findViewById(R.id.progress_bar_main);
        scrollChart = findViewById(R.id.scrollChart);
        btnUp = findViewById(R.id.btn_up);
        lineView = findViewById(R.id.line_view);
        // Popups only at the max and min points keep labels from covering the whole line.
        lineView.setDrawDotLine(false);
        lineView.setShowPopup(LineView.SHOW_POPUPS_MAXMIN_ONLY);
        // btnUp jumps to the right end of the chart and btnBackward to the left end.
        btnUp.setOnClickListener(this::goToFinishChart);
        btnBackward.setOnClickListener(this::goToStartChart);
        // A single colour is enough because bindChart always passes exactly one data series.
        lineView.setColorArray(new int[]{ContextCompat.getColor(this, R.color.blue)});

        // Called last, after every view field is assigned, because the callbacks it may trigger
        // use those fields.
        presenter.bindChartPrice();
    }

    final void goToStartChart(View view) {
        // post runs the scroll after pending layout, so fullScroll uses the chart's measured
        // width; for a HorizontalScrollView FOCUS_BACKWARD goes to the left edge.
        scrollChart.post(() -> scrollChart.fullScroll(View.FOCUS_BACKWARD));
    }

    final void goToFinishChart(View v) {
        // Deferred for the same reason as goToStartChart; FOCUS_RIGHT lands on the rightmost and
        // most recent points.
        scrollChart.post(() -> scrollChart.fullScroll(View.FOCUS_RIGHT));
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10f);
        actionBar.setDisplayHomeAsUpEnabled(true);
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
                res = false;
        }
        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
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

    /**
     * Formats epoch seconds in the default locale as day, short month and year, then strips
     * periods so an abbreviation such as "Jan." becomes "Jan".
     */
    @NonNull
    private String unixTimeToStr(long unixSeconds) {
        // convert seconds to milliseconds
        return DateFormat.format("d MMM yyyy", new Date(unixSeconds * 1000L)).toString().replace(".", "");
    }

    /**
     * None of these show methods is undone anywhere in this class, so each part stays visible once
     * the presenter reveals it.
     */
    @Override
    public void showBtnChartFinish() {
        btnUpConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBtnChartBack() {
        btnBackwardConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShadowBorder() {
        ivShadowBorder.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRateConteiner() {
        rateConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTitle() {
        tvLine1.setVisibility(View.VISIBLE);
        tvLine2.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindChart(ChartPrice chartPrice) {

        // The two lists are filled in step, so the label at index i names the value at index i; an
        // empty ChartPrice yields two empty lists.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Float> value = new ArrayList<>();

        List<ChartPrice.Value> values = chartPrice.getValues();
        for (int i = 0; i < values.size(); i++) {
            // The y value becomes the plotted height and is cast to float because LineView takes
            // float data.
            value.add((float) values.get(i).getY());
            // The x value is treated as Unix seconds and becomes the bottom axis label.
            titles.add(unixTimeToStr(values.get(i).getX()));
        }
        ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();

        // LineView takes a list of series; this screen draws just one.
        dataLists.add(value);

        // Labels are set before the data so the axis text matches the points when the data is
        // drawn.
        lineView.setBottomTextList(titles);
        lineView.setFloatDataList(dataLists);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSetRateChange(double procentRchanged) {
        tvIzmenilsProcent.setText(numericFormat.format(procentRchanged) + "%");
        // Same rule as the rate screen: only a strictly positive change shows as up, and 0 shows
        // red with the down icon.
        if (procentRchanged > 0) {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            ivRateChanged.setImageResource(R.drawable.ic_trending_up_black_18dp);
        } else {
            tvIzmenilsProcent.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            ivRateChanged.setImageResource(R.drawable.ic_trending_down_black_18dp);
        }
    }


}
