/*
 * Rates object with one Currency field for each of 21 fiat codes, so a rate is read by choosing
 * the field by name, as in EUR.last. Each Currency holds a display symbol and a last value as a
 * double.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class TickerRatePojo {
    public Currency USD;
    public Currency AUD;
    public Currency BRL;
    public Currency CAD;
    public Currency CHF;
    public Currency CLP;
    public Currency CNY;
    public Currency DKK;
    public Currency EUR;
    public Currency GBP;
    public Currency HKD;
    public Currency INR;
    public Currency JPY;
    public Currency KRW;
    public Currency NZD;
    public Currency PLN;
    public Currency RUB;
    public Currency SEK;
    public Currency SGD;
    public Currency THB;
    public Currency TWD;

    public class Currency{
        public String symbol;
        public double last;
    }
}
