/*
 * Holds remote app settings: ad unit ids, bonus amounts, limits, intervals and device flags. The
 * Firebase annotation and the getter/setter pairs let the Realtime Database map stored data onto
 * an instance through the implicit no-argument constructor. fromPojo builds the same object from a
 * ConfigPojo instead, copying it field by field. Serializable allows an instance to go through
 * Java serialization.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.ConfigPojo;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * Keys in the database data that have no matching property are ignored instead of producing
 * warnings.
 */
@IgnoreExtraProperties
public class Config implements Serializable {

    /**
     * A compile-time constant, not part of the loaded data: fromPojo never sets it, and being
     * static it is not serialized.
     */
    public static final double INSTALL_BONUS = 1_800;

    /**
     * Fields missing from the source data keep Java defaults: 0 for numbers, false for flags and
     * null for the ad unit ids.
     */
    private double referralBonus;
    private double vassalBonus;
    private String adUnitId;
    private String adInterstitialUnitId;

    private double max;
    private double min;
    private double minOut;
    private long timeInterval;
    private boolean adInterstitialOn;
    private double rate;
    private double captcha;
    private long intervalNotif;
    private int vReword2;

    private boolean rooted;
    private boolean emulator;
    private long maxDay;
    private int confirmRefVal;

    public double getReferralBonus() {
        return referralBonus;
    }

    public void setReferralBonus(double referralBonus) {
        this.referralBonus = referralBonus;
    }

    public double getVassalBonus() {
        return vassalBonus;
    }

    public void setVassalBonus(double vassalBonus) {
        this.vassalBonus = vassalBonus;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMinOut() {
        return minOut;
    }

    public void setMinOut(double minOut) {
        this.minOut = minOut;
    }

    public double getMin() {
        return min;
    }

    public String getAdInterstitialUnitId() {
        return adInterstitialUnitId;
    }

    public void setAdInterstitialUnitId(String adInterstitialUnitId) {
        this.adInterstitialUnitId = adInterstitialUnitId;
    }

    public boolean isAdInterstitialOn() {
        return adInterstitialOn;
    }

    public void setAdInterstitialOn(boolean adInterstitialOn) {
        this.adInterstitialOn = adInterstitialOn;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getCaptcha() {
        return captcha;
    }

    public void setCaptcha(double captcha) {
        this.captcha = captcha;
    }

    public long getIntervalNotif() {
        return intervalNotif;
    }

    public void setIntervalNotif(long intervalNotif) {
        this.intervalNotif = intervalNotif;
    }

    public int getvReword2() {
        return vReword2;
    }

    public void setvReword2(int vReword2) {
        this.vReword2 = vReword2;
    }

    public boolean isRooted() {
        return rooted;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public long getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(long maxDay) {
        this.maxDay = maxDay;
    }

    public int getConfirmRefVal() {
        return confirmRefVal;
    }

    public void setConfirmRefVal(int confirmRefVal) {
        this.confirmRefVal = confirmRefVal;
    }

    /**
     * Copies every one of the seventeen instance fields from the pojo, so a field added to the
     * class must also be added here to be filled. The pojo must not be null, because its fields
     * are read directly.
     */
    public static Config fromPojo(ConfigPojo pojo) {
        Config cfg = new Config();
        cfg.setAdUnitId(pojo.adUnitId);
        cfg.setMax(pojo.max);
        cfg.setMin(pojo.min);
        cfg.setMinOut(pojo.minOut);
        cfg.setReferralBonus(pojo.referralBonus);
        cfg.setTimeInterval(pojo.timeInterval);
        cfg.setVassalBonus(pojo.vassalBonus);
        cfg.setAdInterstitialUnitId(pojo.adInterstitialUnitId);
        cfg.setAdInterstitialOn(pojo.adInterstitialOn);
        cfg.setRate(pojo.rate);
        cfg.setCaptcha(pojo.captcha);
        cfg.setIntervalNotif(pojo.intervalNotif);
        cfg.setvReword2(pojo.vReword2);
        cfg.setEmulator(pojo.emulator);
        cfg.setRooted(pojo.rooted);
        cfg.setMaxDay(pojo.maxDay);
        cfg.setConfirmRefVal(pojo.confirmRefVal);

        return cfg;
    }
}
