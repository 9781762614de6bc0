/*
 * Describes a fiat currency by code, two names and symbol; instances are built from a CurrencyPojo
 * and converted to and from JSON with Gson.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiatCurrency implements Serializable {

    private String code;
    private String nameRu;
    private String name;
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getNameRu() {
        return nameRu;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Copies each fiat entry in order; the pojo and its fiat list must be non-null.
     */
    public static List<FiatCurrency> fromPojo(CurrencyPojo currencyPojo){
        List<FiatCurrency> list = new ArrayList<>();
        for (CurrencyPojo.FiatInfo fiatInfo : currencyPojo.fiat) {
            FiatCurrency fiatCurrency = new FiatCurrency();
            fiatCurrency.code = fiatInfo.code;
            fiatCurrency.name = fiatInfo.name;
            fiatCurrency.nameRu = fiatInfo.nameRu;
            fiatCurrency.symbol = fiatInfo.symbol;
            list.add(fiatCurrency);
        }
        return list;
    }

    public static String toJson(List<FiatCurrency> list){
        return new Gson().toJson(list);
    }

    /**
     * Gson fills the private fields reflectively. Arrays.asList returns a fixed-size list backed
     * by the array, so add or remove on the result throws UnsupportedOperationException.
     */
    public static List<FiatCurrency> formJson(String json){
        return Arrays.asList(new Gson().fromJson(json, FiatCurrency[].class));
    }
}
