/*
 * Wraps each FiatCurrency for a spinner, whose displayed text comes from toString. toModel maps a
 * currency list one to one and keeps its order.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.ArrayList;
import java.util.List;

public class SpinnerModel {

    private FiatCurrency fiatCurrency;
    private Context context;

    SpinnerModel(FiatCurrency fiatCurrency, Context context) {
        this.fiatCurrency = fiatCurrency;
        this.context = context;
    }

    @Override
    public String toString() {
        // The language check runs on every call. For a currency named "Euro" with code "EUR", the
        // result is "Euro (EUR)" when R.string.language is "en"; for any other value, the
        // getNameRu name is used instead.
        return TextUtils.equals("en", context.getString(R.string.language)) ?
                String.format("%s (%s)", fiatCurrency.getName(), fiatCurrency.getCode()) :
                String.format("%s (%s)", fiatCurrency.getNameRu(), fiatCurrency.getCode());
    }

    public static List<SpinnerModel> toModel(Context context, List<FiatCurrency> data) {
        List<SpinnerModel> response = new ArrayList<>();
        // An empty input gives an empty list.
        for (FiatCurrency fiatCurrency : data)
            response.add(new SpinnerModel(fiatCurrency, context));
        return response;
    }

    public FiatCurrency getFiatCurrency() {
        return fiatCurrency;
    }
}
