/*
 * Serializable pair of notification switches, both false until set.
 */
package com.example.rom_pc.bitcoincrane.dao;

import java.io.Serializable;

public class CfgNotifi implements Serializable {
    private boolean notific;
    private boolean sound;

    public boolean isNotific() {
        return notific;
    }

    public void setNotific(boolean notific) {
        this.notific = notific;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }
}
