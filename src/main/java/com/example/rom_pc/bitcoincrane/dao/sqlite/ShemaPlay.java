/*
 * Table and column names of the single-row plays balance table.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

final class ShemaPlay {

    private ShemaPlay(){}

    static final String NAME = "plays";
    static final String FIELD_MONEY = "money";
    static final String FIELD_DATE = "date";
}
