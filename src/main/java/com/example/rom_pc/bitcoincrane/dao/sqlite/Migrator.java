/*
 * Brings an older database schema up to the current one in steps keyed on the old version. No step
 * returns early and each uses <=, so a database at version 1 runs both steps and one at version 2
 * runs only the favorites column step. newVersion is stored but not read.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

import android.database.sqlite.SQLiteDatabase;

import static com.example.rom_pc.bitcoincrane.dao.sqlite.SQLQueryParams.ADD_FAVOR_TABLE_NEWS_SQL;
import static com.example.rom_pc.bitcoincrane.dao.sqlite.SQLQueryParams.CREATE_TABLE_NEWS_SQL_UPGR_1;

public class Migrator {
    private int oldVersion;
    private int newVersion;
    private SQLiteDatabase sqLiteDatabase;

    private Migrator(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.sqLiteDatabase = sqLiteDatabase;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    static Migrator createMigrator(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
        return new Migrator(sqLiteDatabase, oldVersion, newVersion);
    }

    void onUpgrade() {
        if (oldVersion <= 1){
            sqLiteDatabase.execSQL(CREATE_TABLE_NEWS_SQL_UPGR_1);
        }
        if (oldVersion <= 2){
            sqLiteDatabase.execSQL(ADD_FAVOR_TABLE_NEWS_SQL);
        }
    }
}
