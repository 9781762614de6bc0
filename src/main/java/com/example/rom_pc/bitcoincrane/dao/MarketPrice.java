package com.example.rom_pc.bitcoincrane.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.network.pojo.MarketPricePojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TickerRatePojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Price chart and per-currency rates combined from a chart response and a ticker response.
 */
public class MarketPrice implements Serializable {

    public static final String STATUS_OK = "ok";
    /**
     * Request parameters for the chart query: a six-day span returned as JSON.
     */
    public static final String TIMESPAN = "6days";
    public static final String FORMAT = "json";

    private String status;
    private String name;
    private String unit;
    private String period;
    private List<Value> values;
    private List<Currency> currencies;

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

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
    }

    /**
     * Values are the chart points followed by one live point from the ticker's USD rate, so the
     * last entry is always the newest when USD is present. Currencies are taken from the same
     * ticker.
     */
    public static MarketPrice fromPojo(MarketPricePojo pojo,
                                       TickerRatePojo ticker) {
        MarketPrice price = new MarketPrice();
        price.setName(pojo.name);
        price.setStatus(pojo.status);
        price.setPeriod(pojo.period);
        price.setUnit(pojo.unit);
        List<Value> values = new ArrayList<>();
        // A response without values still yields a list, holding at most the live point.
        if (pojo.values != null) {
            for (MarketPricePojo.ValuePojo p : pojo.values) {
                values.add(new Value().setX(p.x).setY(p.y));
            }
        }
        if (ticker.USD != null) {
            // x is seconds since the epoch, so the millisecond clock is divided by 1000; for
            // example, 1500000000000 ms becomes 1500000000.
            values.add(new Value()
                    .setX(System.currentTimeMillis() / 1000)
                    .setY(ticker.USD.last));
        }
        price.setValues(values);
        List<Currency> currencyList = initCurrencies(ticker);
        price.setCurrencies(currencyList);
        return price;
    }

    /**
     * Returns 21 entries in a fixed order, USD first and TWD last. Every rate listed here is
     * dereferenced, so the ticker must carry all of them. Each entry takes its name from the
     * literal code, and its last price and symbol from the ticker.
     */
    @NonNull
    private static List<Currency> initCurrencies(TickerRatePojo ticker) {
        List<Currency> currencyList = new ArrayList<>();
        Currency currency = new Currency();
        currency.setName("USD");
        currency.setLast(ticker.USD.last);
        currency.setSymbol(ticker.USD.symbol);
        currencyList.add(currency);
        Currency currency2 = new Currency();
        currency2.setName("AUD");
        currency2.setLast(ticker.AUD.last);
        currency2.setSymbol(ticker.AUD.symbol);
        currencyList.add(currency2);
        Currency currency3 = new Currency();
        currency3.setName("BRL");
        currency3.setLast(ticker.BRL.last);
        currency3.setSymbol(ticker.BRL.symbol);
        currencyList.add(currency3);
        Currency currency4 = new Currency();
        currency4.setName("CAD");
        currency4.setLast(ticker.CAD.last);
        currency4.setSymbol(ticker.CAD.symbol);
        currencyList.add(currency4);
        Currency currency5 = new Currency();
        currency5.setName("CHF");
        currency5.setLast(ticker.CHF.last);
        currency5.setSymbol(ticker.CHF.symbol);
        currencyList.add(currency5);
        Currency currency6 = new Currency();
        currency6.setName("CLP");
        currency6.setLast(ticker.CLP.last);
        currency6.setSymbol(ticker.CLP.symbol);
        currencyList.add(currency6);
        Currency currency7 = new Currency();
        currency7.setName("CNY");
        currency7.setLast(ticker.CNY.last);
        currency7.setSymbol(ticker.CNY.symbol);
        currencyList.add(currency7);
        Currency currency8 = new Currency();
        currency8.setName("DKK");
        currency8.setLast(ticker.DKK.last);
        currency8.setSymbol(ticker.DKK.symbol);
        currencyList.add(currency8);
        Currency currency9 = new Currency();
        currency9.setName("EUR");
        currency9.setLast(ticker.EUR.last);
        currency9.setSymbol(ticker.EUR.symbol);
        currencyList.add(currency9);
        Currency currency10 = new Currency();
        currency10.setName("GBP");
        currency10.setLast(ticker.GBP.last);
        currency10.setSymbol(ticker.GBP.symbol);
        currencyList.add(currency10);
        Currency currency11 = new Currency();
        currency11.setName("HKD");
        currency11.setLast(ticker.HKD.last);
        currency11.setSymbol(ticker.HKD.symbol);
        currencyList.add(currency11);
        Currency currency12 = new Currency();
        currency12.setName("INR");
        currency12.setLast(ticker.INR.last);
        currency12.setSymbol(ticker.INR.symbol);
        currencyList.add(currency12);
        Currency currency13 = new Currency();
        currency13.setName("JPY");
        currency13.setLast(ticker.JPY.last);
        currency13.setSymbol(ticker.JPY.symbol);
        currencyList.add(currency13);
        Currency currency14 = new Currency();
        currency14.setName("KRW");
        currency14.setLast(ticker.KRW.last);
        currency14.setSymbol(ticker.KRW.symbol);
        currencyList.add(currency14);
        Currency currency15 = new Currency();
        currency15.setName("NZD");
        currency15.setLast(ticker.NZD.last);
        currency15.setSymbol(ticker.NZD.symbol);
        currencyList.add(currency15);
        Currency currency16 = new Currency();
        currency16.setName("PLN");
        currency16.setLast(ticker.PLN.last);
        currency16.setSymbol(ticker.PLN.symbol);
        currencyList.add(currency16);
        Currency currency17 = new Currency();
        currency17.setName("RUB");
        currency17.setLast(ticker.RUB.last);
        currency17.setSymbol(ticker.RUB.symbol);
        currencyList.add(currency17);
        Currency currency18 = new Currency();
        currency18.setName("SEK");
        currency18.setLast(ticker.SEK.last);
        currency18.setSymbol(ticker.SEK.symbol);
        currencyList.add(currency18);
        Currency currency19 = new Currency();
        currency19.setName("SGD");
        currency19.setLast(ticker.SGD.last);
        currency19.setSymbol(ticker.SGD.symbol);
        currencyList.add(currency19);
        Currency currency20 = new Currency();
        currency20.setName("THB");
        currency20.setLast(ticker.THB.last);
        currency20.setSymbol(ticker.THB.symbol);
        currencyList.add(currency20);
        Currency currency21 = new Currency();
        currency21.setName("TWD");
        currency21.setLast(ticker.TWD.last);
        currency21.setSymbol(ticker.TWD.symbol);
        currencyList.add(currency21);
        return currencyList;
    }

    /**
     * TextUtils.equals treats a null status as unequal to "ok", so a missing status counts as
     * invalid.
     */
    public boolean isValid() {
        return TextUtils.equals(status, STATUS_OK);
    }

    /**
     * One chart point: x is a time and y the price. The setters return this so a point can be
     * built in one chained expression.
     */
    public static class Value implements Serializable {

        long x;
        double y;

        public long getX() {
            return x;
        }

        public Value setX(long x) {
            this.x = x;
            return this;
        }

        public double getY() {
            return y;
        }

        public Value setY(double y) {
            this.y = y;
            return this;
        }
    }

    /**
     * Rate of one fiat currency: its code, the last price and the display symbol.
     */
    public static class Currency implements Serializable {

        private String name;
        private double last;
        private String symbol;

        public double getLast() {
            return last;
        }

        public void setLast(double last) {
            this.last = last;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
