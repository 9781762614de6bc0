/*
 * Holds one chart series, made of a status, name, unit, period and a list of x/y points. fromPojo
 * converts it from the network MarketPricePojo, and isValid checks it before use. Both the series
 * and each point are Serializable.
 */
package com.example.rom_pc.bitcoincrane.dao;

import android.text.TextUtils;

import com.example.rom_pc.bitcoincrane.network.pojo.MarketPricePojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartPrice implements Serializable {

    public static final String STATUS_OK = "ok";
    public static final String FORMAT = "json";
    public static final String TIMESPAN_1_YEARS = "1years";

    private String status;
    private String name;
    private String unit;
    private String period;
    private List<Value> values;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<Value> getValues() {
        return values;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

    /**
     * Copies the four string fields as they are and rebuilds each point as a new Value. A null
     * values array becomes an empty list, so getValues never returns null for an object built
     * here.
     */
    public static ChartPrice fromPojo(MarketPricePojo pojo) {

        ChartPrice price = new ChartPrice();

        price.setName(pojo.name);
        price.setStatus(pojo.status);
        price.setPeriod(pojo.period);
        price.setUnit(pojo.unit);

        List<Value> values = new ArrayList<>();
        if (pojo.values != null) {
            for (MarketPricePojo.ValuePojo valuePojo : pojo.values) {
                Value value = new Value()
                        .setX(valuePojo.x)
                        .setY(valuePojo.y);
                values.add(value);
            }
        }
        price.setValues(values);
        return price;
    }

    /**
     * True only when status equals "ok" exactly; a null status gives false.
     */
    public boolean isValid() {
        return TextUtils.equals(status, STATUS_OK);
    }
    /**
     * One point of the series. Its setters are package-private and return this, so fromPojo can
     * chain them.
     */
    public static class Value implements Serializable {

        long x;
        double y;

        public long getX() {
            return x;
        }

        Value setX(long x) {
            this.x = x;
            return this;
        }

        public double getY() {
            return y;
        }

        Value setY(double y) {
            this.y = y;
            return this;
        }
    }
}
