/*
 * Builds a serializable market-price snapshot from a price-series response plus a ticker of
 * exchange rates. fromPojo copies the series metadata and turns each series point into a Value. It
 * then appends one live point from the USD ticker rate. Finally it attaches the fixed list of 21
 * currencies built by initCurrencies. isValid compares only the copied status with STATUS_OK, so
 * callers test it after conversion.
 */
package com.example.rom_pc.bitcoincrane.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.network.pojo.MarketPricePojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TickerRatePojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketPrice implements Serializable {

    /**
     * isValid compares against this value exactly and case-sensitively, so "OK" or "ok " counts as
     * invalid.
     */
    public static final String STATUS_OK = "ok";
    public static final String TIMESPAN = "6days";
    public static final String FORMAT = "json";

    private String status;
    private String name;
    private String unit;
    private String period;
    /**
     * Series points in input order, followed by at most one live point whose x is a timestamp in
     * seconds.
     */
    private List<Value> values;
    /**
     * After fromPojo this holds exactly 21 entries in a fixed order, with USD first.
     */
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

    public static MarketPrice fromPojo(MarketPricePojo pojo,
                                       TickerRatePojo ticker) {
        MarketPrice price = new MarketPrice();
        price.setName(pojo.name);
        price.setStatus(pojo.status);
        price.setPeriod(pojo.period);
        price.setUnit(pojo.unit);
        List<Value> values = new ArrayList<>();
        // A null series is treated as empty, so values can hold only the live point, or nothing
        // when the USD rate is also null.
        if (pojo.values != null) {
            for (MarketPricePojo.ValuePojo p : pojo.values) {
                values.add(new Value().setX(p.x).setY(p.y));
            }
        }
        if (ticker.USD != null) {
            // Epoch milliseconds are divided by 1000 in long arithmetic, which truncates to whole
            // seconds; 1700000000123 becomes 1700000000.
            values.add(new Value()
                    .setX(System.currentTimeMillis() / 1000)
                    .setY(ticker.USD.last));
        }
        price.setValues(values);
        List<Currency> currencyList = initCurrencies(ticker);
        price.setCurrencies(currencyList);
        return price;
    }

    @NonNull
    private static List<Currency> initCurrencies(TickerRatePojo ticker) {
        List<Currency> currencyList = new ArrayList<>();
        Currency usd = new Currency();
        usd.setName("USD");
        usd.setLast(ticker.USD.last);
        usd.setSymbol(ticker.USD.symbol);
        currencyList.add(usd);
        Currency aud = new Currency();
        aud.setName("AUD");
        aud.setLast(ticker.AUD.last);
        aud.setSymbol(ticker.AUD.symbol);
        currencyList.add(aud);
        Currency brl = new Currency();
        brl.setName("BRL");
        brl.setLast(ticker.BRL.last);
        brl.setSymbol(ticker.BRL.symbol);
        currencyList.add(brl);
        Currency cad = new Currency();
        cad.setName("CAD");
        cad.setLast(ticker.CAD.last);
        cad.setSymbol(ticker.CAD.symbol);
        currencyList.add(cad);
        Currency chf = new Currency();
        chf.setName("CHF");
        chf.setLast(ticker.CHF.last);
        chf.setSymbol(ticker.CHF.symbol);
        currencyList.add(chf);
        Currency clp = new Currency();
        clp.setName("CLP");
        clp.setLast(ticker.CLP.last);
        clp.setSymbol(ticker.CLP.symbol);
        currencyList.add(clp);
        Currency cny = new Currency();
        cny.setName("CNY");
        cny.setLast(ticker.CNY.last);
        cny.setSymbol(ticker.CNY.symbol);
        currencyList.add(cny);
        Currency dkk = new Currency();
        dkk.setName("DKK");
        dkk.setLast(ticker.DKK.last);
        dkk.setSymbol(ticker.DKK.symbol);
        currencyList.add(dkk);
        Currency eur = new Currency();
        eur.setName("EUR");
        eur.setLast(ticker.EUR.last);
        eur.setSymbol(ticker.EUR.symbol);
        currencyList.add(eur);
        Currency gbp = new Currency();
        gbp.setName("GBP");
        gbp.setLast(ticker.GBP.last);
        gbp.setSymbol(ticker.GBP.symbol);
        currencyList.add(gbp);
        Currency hkd = new Currency();
        hkd.setName("HKD");
        hkd.setLast(ticker.HKD.last);
        hkd.setSymbol(ticker.HKD.symbol);
        currencyList.add(hkd);
        Currency inr = new Currency();
        inr.setName("INR");
        inr.setLast(ticker.INR.last);
        inr.setSymbol(ticker.INR.symbol);
        currencyList.add(inr);
        Currency jpy = new Currency();
        jpy.setName("JPY");
        jpy.setLast(ticker.JPY.last);
        jpy.setSymbol(ticker.JPY.symbol);
        currencyList.add(jpy);
        Currency krw = new Currency();
        krw.setName("KRW");
        krw.setLast(ticker.KRW.last);
        krw.setSymbol(ticker.KRW.symbol);
        currencyList.add(krw);
        Currency nzd = new Currency();
        nzd.setName("NZD");
        nzd.setLast(ticker.NZD.last);
        nzd.setSymbol(ticker.NZD.symbol);
        currencyList.add(nzd);
        Currency pln = new Currency();
        pln.setName("PLN");
        pln.setLast(ticker.PLN.last);
        pln.setSymbol(ticker.PLN.symbol);
        currencyList.add(pln);
        Currency rub = new Currency();
        rub.setName("RUB");
        rub.setLast(ticker.RUB.last);
        rub.setSymbol(ticker.RUB.symbol);
        currencyList.add(rub);
        Currency sek = new Currency();
        sek.setName("SEK");
        sek.setLast(ticker.SEK.last);
        sek.setSymbol(ticker.SEK.symbol);
        currencyList.add(sek);
        Currency sgd = new Currency();
        sgd.setName("SGD");
        sgd.setLast(ticker.SGD.last);
        sgd.setSymbol(ticker.SGD.symbol);
        currencyList.add(sgd);
        Currency thb = new Currency();
        thb.setName("THB");
        thb.setLast(ticker.THB.last);
        thb.setSymbol(ticker.THB.symbol);
        currencyList.add(thb);
        Currency twd = new Currency();
        twd.setName("TWD");
        twd.setLast(ticker.TWD.last);
        twd.setSymbol(ticker.TWD.symbol);
        currencyList.add(twd);
        return currencyList;
    }

    public boolean isValid() {
        // TextUtils.equals treats two nulls as equal, but STATUS_OK is non-null, so a null status
        // gives false.
        return TextUtils.equals(status, STATUS_OK);
    }

    /**
     * One chart point. The setters return this so that fromPojo can build a point in a single
     * chained expression. x and y are package-private.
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
     * One exchange-rate entry, filled by initCurrencies: the currency code as name, the last
     * price, and the display symbol.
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
