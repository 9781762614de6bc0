/*
 * Holds one user's form answers as plain fields with getter and setter pairs; being Serializable,
 * the whole object can be written to bytes and kept, as Cache does.
 */
package com.example.rom_pc.bitcoincrane.dao;

import java.io.Serializable;

/**
 * The user's answers to the one-time form: gender (true is male) and date of birth.
 */
public class UserForm implements Serializable {

    private boolean gender;
    /**
     * Set separately from year, month and dayOfMonth; nothing here keeps the two forms in step, so
     * whoever sets one must set the others to match.
     */
    private long dataBirth;
    private int year;
    private int month;
    private int dayOfMonth;

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public long getDataBirth() {
        return dataBirth;
    }

    public void setDataBirth(long dataBirth) {
        this.dataBirth = dataBirth;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
}
