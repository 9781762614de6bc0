/*
 * Combines a coin's static description with live market figures into one Serializable value. The
 * three fromPojo overloads read a PriceMultiFullPojo whose RAW map is keyed first by coin code.
 * From the first inner entry they fill price, volume, daily change, market cap, high, low and
 * supply. Descriptive fields come from an AppCryptocurrency, a CurrencyPojo crypto entry or an
 * InvestCoin. Fields have getters only, so an instance does not change once a factory returns it.
 */
package com.example.rom_pc.bitcoincrane.dao;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.PriceMultiFullPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cryptocurrency implements Serializable {

    private String code;
    private String name;
    private String img;
    private String site;
    private String fiatCode;
    private String fiatNameRu;
    private String fiatName;
    private String fiatSymbol;
    private double price;
    private double volume24hourto;
    private double changepctday;
    private double mktCap;
    private double high24hour;
    private double low24hour;
    private double supply;
    private String toSymbol;
    private String fromSymbol;

    public static Cryptocurrency fromPojo(PriceMultiFullPojo priceMultiFullPojo,
                                          FiatCurrency fiatCurrency,
                                          AppCryptocurrency appCryptocurrency) {

        // Returned as is, with null strings and zero numbers, when any argument is null, so the
        // caller gets an empty object rather than null.
        Cryptocurrency cryptocurrency = new Cryptocurrency();

        if (priceMultiFullPojo == null
                || fiatCurrency == null
                || appCryptocurrency == null) return cryptocurrency;

        // RAW must hold this coin's code with at least one inner entry, or the chained lookup
        // throws. Only the first value in the inner map's iteration order is used.
        PriceMultiFullPojo.CoinInfo coinInfo =
                priceMultiFullPojo.RAW.get(appCryptocurrency.getCode()).values().iterator().next();

        cryptocurrency.code = appCryptocurrency.getCode();
        cryptocurrency.name = appCryptocurrency.getName();
        cryptocurrency.img = appCryptocurrency.getImg();
        cryptocurrency.site = appCryptocurrency.getSite();
        // Here the fiat fields come straight from the given FiatCurrency, not from matching the
        // quote's TOSYMBOL as the list overloads do.
        cryptocurrency.fiatCode = fiatCurrency.getCode();
        cryptocurrency.fiatNameRu = fiatCurrency.getNameRu();
        cryptocurrency.fiatName = fiatCurrency.getName();
        cryptocurrency.fiatSymbol = fiatCurrency.getSymbol();
        cryptocurrency.price = coinInfo.PRICE;
        cryptocurrency.volume24hourto = coinInfo.VOLUME24HOURTO;
        cryptocurrency.changepctday = coinInfo.CHANGEPCTDAY;
        cryptocurrency.mktCap = coinInfo.MKTCAP;
        cryptocurrency.high24hour = coinInfo.HIGH24HOUR;
        cryptocurrency.low24hour = coinInfo.LOW24HOUR;
        cryptocurrency.supply = coinInfo.SUPPLY;
        cryptocurrency.toSymbol = coinInfo.TOSYMBOL;
        cryptocurrency.fromSymbol = coinInfo.FROMSYMBOL;

        return cryptocurrency;
    }

    /**
     * Builds one entry per crypto listed in the CurrencyPojo, in that list's order. An empty list
     * comes back if either side of the pair is null; the pair itself must not be null.
     */
    public static List<Cryptocurrency> fromPojo(Pair<PriceMultiFullPojo, CurrencyPojo> priceFullPair) {

        PriceMultiFullPojo priceMultiFullPojo = priceFullPair.first;
        CurrencyPojo currencyPojo = priceFullPair.second;

        List<Cryptocurrency> list = new ArrayList<>();
        if (priceMultiFullPojo == null || currencyPojo == null) return list;

        for (CurrencyPojo.CryptoInfo cryptoInfo : currencyPojo.crypto) {
            Cryptocurrency cryptocurrency = new Cryptocurrency();

            PriceMultiFullPojo.CoinInfo coinInfo =
                    priceMultiFullPojo.RAW.get(cryptoInfo.code).values().iterator().next();

            cryptocurrency.code = cryptoInfo.code;
            cryptocurrency.name = cryptoInfo.name;
            cryptocurrency.img = cryptoInfo.img;
            cryptocurrency.site = cryptoInfo.site;

            // Linear scan for the fiat whose code equals the quote's TOSYMBOL; TextUtils.equals
            // treats two nulls as equal. With TOSYMBOL "USD" and fiat codes [EUR, USD], the USD
            // entry fills the four fiat fields. If several entries match, the last one wins; if
            // none match, the fields stay null.
            for (CurrencyPojo.FiatInfo fiatInfo : currencyPojo.fiat) {
                if (TextUtils.equals(fiatInfo.code, coinInfo.TOSYMBOL)) {
                    cryptocurrency.fiatCode = fiatInfo.code;
                    cryptocurrency.fiatNameRu = fiatInfo.nameRu;
                    cryptocurrency.fiatName = fiatInfo.name;
                    cryptocurrency.fiatSymbol = fiatInfo.symbol;
                }
            }

            cryptocurrency.price = coinInfo.PRICE;
            cryptocurrency.volume24hourto = coinInfo.VOLUME24HOURTO;
            cryptocurrency.changepctday = coinInfo.CHANGEPCTDAY;
            cryptocurrency.mktCap = coinInfo.MKTCAP;
            cryptocurrency.high24hour = coinInfo.HIGH24HOUR;
            cryptocurrency.low24hour = coinInfo.LOW24HOUR;
            cryptocurrency.supply = coinInfo.SUPPLY;
            cryptocurrency.toSymbol = coinInfo.TOSYMBOL;
            cryptocurrency.fromSymbol = coinInfo.FROMSYMBOL;
            list.add(cryptocurrency);
        }
        return list;
    }

    /**
     * Same mapping for the coins in selectedCrypto, but site is not set and stays null.
     * fiatCurrencies is not checked for null, so it must be non-null whenever selectedCrypto has
     * entries.
     */
    public static List<Cryptocurrency> fromPojo(PriceMultiFullPojo priceMultiFullPojo,
                                                List<InvestCoin> selectedCrypto,
                                                List<FiatCurrency> fiatCurrencies) {

        List<Cryptocurrency> list = new ArrayList<>();
        if (priceMultiFullPojo == null || selectedCrypto == null ) return list;

        for (InvestCoin coin : selectedCrypto) {
            Cryptocurrency cryptocurrency = new Cryptocurrency();

            // Each selected coin's code must be a key in RAW, as in the other overloads.
            PriceMultiFullPojo.CoinInfo coinInfo =
                    priceMultiFullPojo.RAW.get(coin.getCode()).values().iterator().next();

            cryptocurrency.code = coin.getCode();
            cryptocurrency.name = coin.getName();
            cryptocurrency.img = coin.getImg();

            for (FiatCurrency fiatInfo : fiatCurrencies) {
                if (TextUtils.equals(fiatInfo.getCode(), coinInfo.TOSYMBOL)) {
                    cryptocurrency.fiatCode = fiatInfo.getCode();
                    cryptocurrency.fiatNameRu = fiatInfo.getNameRu();
                    cryptocurrency.fiatName = fiatInfo.getName();
                    cryptocurrency.fiatSymbol = fiatInfo.getSymbol();
                }
            }

            cryptocurrency.price = coinInfo.PRICE;
            cryptocurrency.volume24hourto = coinInfo.VOLUME24HOURTO;
            cryptocurrency.changepctday = coinInfo.CHANGEPCTDAY;
            cryptocurrency.mktCap = coinInfo.MKTCAP;
            cryptocurrency.high24hour = coinInfo.HIGH24HOUR;
            cryptocurrency.low24hour = coinInfo.LOW24HOUR;
            cryptocurrency.supply = coinInfo.SUPPLY;
            cryptocurrency.toSymbol = coinInfo.TOSYMBOL;
            cryptocurrency.fromSymbol = coinInfo.FROMSYMBOL;
            list.add(cryptocurrency);
        }
        return list;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getSite() {
        return site;
    }

    public String getFiatCode() {
        return fiatCode;
    }

    public String getFiatNameRu() {
        return fiatNameRu;
    }

    public String getFiatName() {
        return fiatName;
    }

    public String getFiatSymbol() {
        return fiatSymbol;
    }

    public double getPrice() {
        return price;
    }

    public double getVolume24hourto() {
        return volume24hourto;
    }

    public double getChangepctday() {
        return changepctday;
    }

    public double getMktCap() {
        return mktCap;
    }

    public double getHigh24hour() {
        return high24hour;
    }

    public double getLow24hour() {
        return low24hour;
    }

    public double getSupply() {
        return supply;
    }

    public String getToSymbol() {
        return toSymbol;
    }

    public String getFromSymbol() {
        return fromSymbol;
    }
}
