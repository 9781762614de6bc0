/*
 * Series response with status, name, unit and period text, plus a list of points that each pair a
 * long x with a double y.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.List;

public class MarketPricePojo {
    public String status;
    public String name;
    public String unit;
    public String period;
    public List<ValuePojo> values;

    public class ValuePojo{
        public long x;
        public double y;
    }
}
