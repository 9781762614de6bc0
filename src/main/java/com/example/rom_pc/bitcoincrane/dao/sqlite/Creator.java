/*
 * Builds the initial database inside the helper's creation callback. It runs the three CREATE
 * TABLE statements, then seeds the plays table with one row from the given play and the pays table
 * with one row per given pay. The seed values are whatever the helper held when the database was
 * first opened.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;

class Creator {
    private SQLiteDatabase db;
    private Play playsSum = new Play();
    private Pay[] pays = new Pay[0];

    private Creator(SQLiteDatabase db, Play playsSum, Pay[] pays) {
        this.db = db;
        this.pays = pays;
        this.playsSum = playsSum;
    }

    static Creator createCreator(SQLiteDatabase db, Play playsSum, Pay[] pays){
        return new Creator(db, playsSum, pays);
    }

    void onCreate() {
        db.execSQL(SQLQueryParams.CREATE_TABLE_PLAYS_SQL);
        db.execSQL(SQLQueryParams.CREATE_TABLE_PAY_SQL);
        db.execSQL(SQLQueryParams.CREATE_TABLE_NEWS_SQL);
        ContentValues values = new ContentValues();
        values.put(ShemaPlay.FIELD_DATE, playsSum.getDate());
        values.put(ShemaPlay.FIELD_MONEY, playsSum.getMoney());
        db.insert(ShemaPlay.NAME, null, values);
        // An empty array inserts no pay rows, but the single plays row is still written, and later
        // balance reads rely on that row.
        for (Pay p: pays){
            values = new ContentValues();
            values.put(ShemaPay.FIELD_ID_KEY, p.getIdKey());
            values.put(ShemaPay.FIELD_PURSE, p.getPurse());
            values.put(ShemaPay.FIELD_MSG, p.getMsg());
            values.put(ShemaPay.FIELD_STATUS, p.getStatus());
            values.put(ShemaPay.FIELD_DATE, p.getDate());
            values.put(ShemaPay.FIELD_SUM, p.getSum());
            db.insert(ShemaPay.NAME, null, values);
        }
    }
}
