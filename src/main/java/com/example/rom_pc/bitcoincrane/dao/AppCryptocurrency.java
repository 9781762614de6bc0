/*
 * Holds a coin's code, image, site and name as read from the CurrencyPojo crypto list. There are
 * no setters, so fromPojo is the only place the fields get values. Serializable lets instances
 * travel inside intents and bundles.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A coin the app knows (currency.json), without a price.
 */
public class AppCryptocurrency implements Serializable {

    private String code;
    private String img;
    private String site;
    private String name;

    public String getCode() {
        return code;
    }

    public String getImg() {
        return img;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives one entry per crypto item, in order.
     */
    public static List<AppCryptocurrency> fromPojo(CurrencyPojo currencyPojo) {
        // The result keeps the order of currencyPojo.crypto, and an empty list gives an empty
        // result. A null crypto list makes the for loop throw NullPointerException.
        List<AppCryptocurrency> list = new ArrayList<>();
        for (CurrencyPojo.CryptoInfo cryptoInfo : currencyPojo.crypto) {
            AppCryptocurrency appCryptocurrency = new AppCryptocurrency();
            appCryptocurrency.code = cryptoInfo.code;
            appCryptocurrency.img = cryptoInfo.img;
            appCryptocurrency.site = cryptoInfo.site;
            appCryptocurrency.name = cryptoInfo.name;
            list.add(appCryptocurrency);
        }
        return list;
    }
}
