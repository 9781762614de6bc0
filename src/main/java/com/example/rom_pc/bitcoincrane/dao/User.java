/*
 * Firebase Realtime Database model for one user. It holds plays, pays and vassals as string-keyed
 * maps, plus a referral code, a partner and a wallet address. @IgnoreExtraProperties lets records
 * that carry undeclared fields still load. The public no-argument constructor and the
 * getter/setter pairs are what Firebase's object mapping reads and writes.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class User {

    /**
     * Initialised to empty maps so a fresh User returns non-null from these getters, though a
     * setter can still store null.
     */
    private Map<String, Play> plays = new HashMap<>();
    private Map<String, Pay> pays = new HashMap<>();
    private Map<String, Vassal> vassals = new HashMap<>();
    private String referalCode;
    private Vassal partner;
    private String btcWallet;

    public Map<String, Play> getPlays() {
        return plays;
    }

    public Map<String, Pay> getPays() {
        return pays;
    }

    public Map<String, Vassal> getVassals() {
        return vassals;
    }

    public String getReferalCode() {
        return referalCode;
    }

    public void setPlays(Map<String, Play> plays) {
        this.plays = plays;
    }

    public void setPays(Map<String, Pay> pays) {
        this.pays = pays;
    }

    public void setVassals(Map<String, Vassal> vassals) {
        this.vassals = vassals;
    }

    public void setReferalCode(String referalCode) {
        this.referalCode = referalCode;
    }

    public Vassal getPartner() {
        return partner;
    }

    public void setPartner(Vassal partner) {
        this.partner = partner;
    }

    public String getBtcWallet() {
        return btcWallet;
    }

    public void setBtcWallet(String btcWallet) {
        this.btcWallet = btcWallet;
    }

    public User() {

    }

    /**
     * Creates a user with one Play keyed by the decimal string of date; a date of 1500 becomes the
     * key "1500". Putting another play under the same date later would replace this one.
     */
    public User(String referalCode, double money, long date) {
        this.referalCode = referalCode;
        Play play = new Play();
        play.setMoney(money);
        play.setDate(date);
        plays.put(String.valueOf(date), play);
    }

}
