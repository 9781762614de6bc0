/*
 * Flat settings object holding long limits and intervals, ad unit identifiers, boolean switches,
 * two double values and two int values. Every field is public and mutable, and none has a default
 * beyond Java's zero, false or null.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

/**
 * About config json file
 */
public class ConfigPojo {
    public long min;
    public long max;
    public long maxDay;
    public long minOut;
    public long timeInterval;
    public long intervalNotif;
    public String adUnitId;
    public String adInterstitialUnitId;
    public boolean adInterstitialOn;
    public long referralBonus;
    public long vassalBonus;
    public double captcha;
    public double rate;
    public boolean rooted;
    public boolean emulator;
    public int vReword2;
    public int confirmRefVal;
}
