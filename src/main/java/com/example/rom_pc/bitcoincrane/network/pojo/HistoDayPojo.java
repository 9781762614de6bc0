/*
 * Daily price history made of a time range, TimeFrom to TimeTo, and a list of points. Each point
 * has a time, open, high, low and close prices, and two volumes.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.List;

public class HistoDayPojo {
    public long TimeFrom;
    public long TimeTo;
    public List<DayPoint> Data;

    public class DayPoint{
        public long time;
        public double high;
        public double low;
        public double open;
        public double volumefrom;
        public double volumeto;
        public double close;
    }
}
