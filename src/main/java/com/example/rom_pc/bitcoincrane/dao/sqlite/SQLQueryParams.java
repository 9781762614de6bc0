/*
 * Holds every SQL statement of the storage layer, built once with String.format from the names in
 * the schema classes, with each name in square brackets as an SQLite identifier quote. The news
 * table has two forms: the full one for fresh installs, and an older one that a later ALTER brings
 * up to the same columns.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

import static com.example.rom_pc.bitcoincrane.dao.sqlite.ShemaItemsNews.*;
import static java.lang.String.format;

final class SQLQueryParams {

    private SQLQueryParams(){}

    static final String CREATE_TABLE_PLAYS_SQL = format("CREATE TABLE [%s] ("+
            "  [%s] DOUBLE NOT NULL DEFAULT 0,"+
            "  [%s] NUMBER NOT NULL DEFAULT 0" +
            ");",
            ShemaPlay.NAME, ShemaPlay.FIELD_MONEY, ShemaPlay.FIELD_DATE);
    static final String SUM_MONEY_PLAYS_SQL = format("select [%s] FROM [%s]",
            ShemaPlay.FIELD_MONEY, ShemaPlay.NAME);

    static final String CREATE_TABLE_PAY_SQL = format("CREATE TABLE [%s] ("+
            "  [%s] CHAR(100) NOT NULL ON CONFLICT IGNORE,"+
            "  [%s] CHAR(256),"+
            "  [%s] TEXT,"+
            "  [%s] INT,"+
            "  [%s] NUMBER,"+
            "  [%s] DOUBLE"+
            ");",
            ShemaPay.NAME, ShemaPay.FIELD_ID_KEY, ShemaPay.FIELD_PURSE,
            ShemaPay.FIELD_MSG, ShemaPay.FIELD_STATUS, ShemaPay.FIELD_DATE,
            ShemaPay.FIELD_SUM);
    static final String SUM_SUM_PAYS_SQL = format("select SUM([%s]) FROM [%s]",
            ShemaPay.FIELD_SUM, ShemaPay.NAME);
    static final String SQL_ALL_PAY = format("select * FROM [%s]",
            ShemaPay.NAME);

    /**
     * The ? is bound to a title, so a news item counts as already stored when any row has the same
     * title.
     */
    static final String WHERE_NEWS_SQL = format("select * FROM [%s] WHERE [%s] = ?",
            NAME, FIELD_TITLE);
    static final String CREATE_TABLE_NEWS_SQL_UPGR_1 = format("CREATE TABLE [%s] ("+
                    "  [%s] TEXT,"+
                    "  [%s] TEXT,"+
                    "  [%s] NUMBER NOT NULL DEFAULT 0,"+
                    "  [%s] TEXT,"+
                    "  [%s] TEXT"+
                    ");",
            NAME, FIELD_TITLE, FIELD_LINK, FIELD_PUB_DATE, FIELD_DESCRIPTION,
            FIELD_IMG);
    static final String CREATE_TABLE_NEWS_SQL = format("CREATE TABLE [%s] ("+
                    "  [%s] TEXT,"+
                    "  [%s] TEXT,"+
                    "  [%s] NUMBER NOT NULL DEFAULT 0,"+
                    "  [%s] TEXT,"+
                    "  [%s] TEXT,"+
                    "  [%s] BOOLEAN DEFAULT false"+
                    ");",
            NAME, FIELD_TITLE, FIELD_LINK, FIELD_PUB_DATE, FIELD_DESCRIPTION,
            FIELD_IMG, FIELD_FAVORITES);
    static final String SQL_ALL_NEWS = format("select * FROM [%s] ORDER BY [%s] DESC",
            NAME, FIELD_PUB_DATE);
    /**
     * Favourites are matched as 1, the integer form a boolean takes when written through
     * ContentValues.
     */
    static final String SQL_FAV_NEWS = format("select * FROM [%s] WHERE [%s] = 1 ORDER BY [%s] DESC",
            NAME, FIELD_FAVORITES, FIELD_PUB_DATE);
    static final String ADD_FAVOR_TABLE_NEWS_SQL = format("ALTER TABLE [%s] ADD COLUMN [%s] BOOLEAN DEFAULT false",
            NAME, FIELD_FAVORITES);
}
