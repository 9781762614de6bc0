/*
 * Converts a daily price-history response into a list of serializable day candles. Each candle
 * holds open, high, low, close, both volume figures and a time. Fields are set only inside
 * fromPojo and have no setters.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.HistoDayPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoDay implements Serializable {

    private double close;
    private double high;
    private double low;
    private double open;
    private double volumefrom;
    private double volumeto;
    private long time;

    public long getTime() {
        return time;
    }

    public double getClose() {
        return close;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getOpen() {
        return open;
    }

    public double getVolumefrom() {
        return volumefrom;
    }

    public double getVolumeto() {
        return volumeto;
    }

    public static List<HistoDay> fromPojo(HistoDayPojo pojo) {
        List<HistoDay> days = new ArrayList<>();
        for (HistoDayPojo.DayPoint point : pojo.Data) {
            // Points whose close is zero or negative are dropped. For closes of 0, 4100.5 and 4200
            // the result has two days, so the list can be shorter than pojo.Data and may be empty.
            if (point.close > 0) {
                HistoDay day = new HistoDay();
                day.close = point.close;
                day.time = point.time;
                day.low = point.low;
                day.high = point.high;
                day.open = point.open;
                day.volumefrom = point.volumefrom;
                day.volumeto = point.volumeto;
                days.add(day);
            }
        }
        return days;
    }

}
