/*
 * Market data nested in two string-keyed maps, so one CoinInfo is reached by two lookups, as in
 * RAW.get(a).get(b). Each CoinInfo repeats its FROMSYMBOL and TOSYMBOL and carries price, market
 * cap, supply, daily change and 24-hour range and volume.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.Map;

public class PriceMultiFullPojo {
    public Map<String, Map<String, CoinInfo>> RAW;

    public class CoinInfo{
        public String FROMSYMBOL;
        public String TOSYMBOL;
        public double MKTCAP;
        public double LOW24HOUR;
        public double HIGH24HOUR;
        public double VOLUME24HOURTO;
        public double PRICE;
        public double SUPPLY;
        public double CHANGEPCTDAY;
    }
}
