/*
 * Two lists of currency descriptions: fiat entries with a code, a symbol and a name in two forms,
 * and crypto entries with a code, an image, a site and a name.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.List;

public class CurrencyPojo {
    public List<FiatInfo> fiat;
    public List<CryptoInfo> crypto;

    public class FiatInfo{
        public String code;
        public String symbol;
        public String name;
        public String nameRu;
    }
    public class CryptoInfo{
        public String code;
        public String img;
        public String site;
        public String name;
    }
}
