/*
 * Builds a one-line price chart inside the given card and fills it from market price points. The
 * constructor creates the chart and adds it to the card, so it must run before setValues.
 * setValues can then be called again to replace the whole series. The click listener is kept on
 * the card, not the chart.
 */
package com.example.rom_pc.bitcoincrane.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.MarketPrice;

import im.dacer.androidcharts.LineView;

import java.util.ArrayList;
import java.util.Date;

/**
 * The price line of the older rate screen, drawn into its card; a tap on the card opens the full
 * chart.
 */
public class LineCardOne {

    private final CardView cardView;
    private final LineView lineView;

    public LineCardOne(CardView cardView, Context context) {
        this.cardView = cardView;
        lineView = new LineView(context);
        lineView.setDrawDotLine(false);
        // Popups appear only at the highest and lowest points. The colour array has one entry
        // because the chart draws one series.
        lineView.setShowPopup(LineView.SHOW_POPUPS_MAXMIN_ONLY);
        lineView.setColorArray(new int[]{ContextCompat.getColor(context, R.color.blue)});
        // The chart fills the card's width and is only as tall as it needs to be.
        cardView.addView(lineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOpenChartListener(View.OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    /**
     * One point a day, labelled with its date.
     */
    public void setValues(MarketPrice marketPrice) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (MarketPrice.Value value : marketPrice.getValues()) {
            values.add((float) value.getY());
            // X is read as seconds since the epoch. Multiplying by 1000L gives the milliseconds
            // Date expects, in long arithmetic, so x = 2 becomes Date(2000). The label is the day
            // and short month in the device's time zone.
            titles.add(DateFormat.format("d MMM", new Date(value.getX() * 1000L)).toString());
        }
        // LineView takes a list of series. Wrapping the single list gives one line, whose points
        // match the titles index by index.
        ArrayList<ArrayList<Float>> dataLists = new ArrayList<>();
        dataLists.add(values);
        lineView.setBottomTextList(titles);
        lineView.setFloatDataList(dataLists);
    }
}
