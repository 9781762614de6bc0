/*
 * Table and column names of the pays table, shared by the create, insert and read code so they
 * match.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

final class ShemaPay {
    private ShemaPay(){}

    static final String NAME = "pays";
    static final String FIELD_ID_KEY = "idKey";
    static final String FIELD_PURSE = "purse";
    static final String FIELD_MSG = "msg";
    static final String FIELD_STATUS = "status";
    static final String FIELD_DATE = "date";
    static final String FIELD_SUM = "sum";
}
