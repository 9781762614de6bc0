/*
 * Firebase builds it with the no-arg constructor, maps it through the accessors and skips unknown
 * keys. Serializable lets it be passed between screens whole. fromCCurrency copies the display
 * fields from an app coin. id and value are left for setId and setValue.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * A coin in the investment portfolio (us2s/{uid}/portfolio/{id}) and the amount held.
 */
@IgnoreExtraProperties
public class InvestCoin implements Serializable {

    private String id;
    private String code;
    private String name;
    private String img;
    private double value;

    /**
     * Copies code, name and image but not the site. id stays null and value stays 0.
     */
    public static InvestCoin fromCCurrency(AppCryptocurrency cryptocurrency) {
        InvestCoin investCoin = new InvestCoin();
        investCoin.code = cryptocurrency.getCode();
        investCoin.name = cryptocurrency.getName();
        investCoin.img = cryptocurrency.getImg();
        return investCoin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
