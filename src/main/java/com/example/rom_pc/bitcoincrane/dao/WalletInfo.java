/*
 * Holds one tracked wallet as a bean that the Firebase mapper fills from the database through its
 * getters and setters, and that Java serialization can store whole. @IgnoreExtraProperties makes
 * the mapper skip stored keys that have no matching property.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * A tracked wallet (us2s/{uid}/wallets/{id}): its name, BTC address, fiat and savings goal.
 */
@IgnoreExtraProperties
public class WalletInfo implements Serializable {

    /**
     * The record's own key, kept beside its other fields.
     */
    private String id;
    private String name;
    /**
     * The BTC address itself, as opposed to the display name held in name.
     */
    private String wallet;
    private String fiatCode;
    /**
     * Kept apart from valueTarget; setting one never updates the other, so callers must keep both
     * in step.
     */
    private String target;
    private double valueTarget;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getFiatCode() {
        return fiatCode;
    }

    public void setFiatCode(String fiatCode) {
        this.fiatCode = fiatCode;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public double getValueTarget() {
        return valueTarget;
    }

    public void setValueTarget(double valueTarget) {
        this.valueTarget = valueTarget;
    }
}
