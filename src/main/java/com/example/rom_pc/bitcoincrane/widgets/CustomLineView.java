/*
 * Extends the chart view so a point's popup can show a separate stored value rather than the
 * plotted one; popupText looks the point up in a map and falls back to the parent's text when no
 * entry exists.
 */
package com.example.rom_pc.bitcoincrane.widgets;

import android.content.Context;
import android.util.AttributeSet;

import im.dacer.androidcharts.LineView;

import java.util.HashMap;
import java.util.Map;

/**
 * A LineView whose popups show given labels (the real prices) instead of the plotted, normalized
 * values. Labels are keyed "series_index", e.g. "0_2" for the third point of the first series.
 */
public class CustomLineView extends LineView {

    /**
     * Held by reference, so later changes to the passed map show in the popups.
     */
    private Map<String, Float> prints = new HashMap<>();

    public CustomLineView(Context context) {
        super(context);
    }

    public CustomLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrints(Map<String, Float> prints) {
        this.prints = prints;
    }

    @Override
    protected String popupText(int series, int index, float value) {
        // Series 1, index 4 looks up "1_4"; a missing key keeps the default popup.
        Float print = prints.get(series + "_" + index);
        return print == null ? super.popupText(series, index, value) : String.valueOf(print);
    }
}
