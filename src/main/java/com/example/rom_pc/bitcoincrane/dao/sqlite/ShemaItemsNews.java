/*
 * Table and column names of the news table, imported statically by the SQL builder and the helper
 * for queries and inserts.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

final class ShemaItemsNews {
    static final String NAME = "itemsNews";
    static final String FIELD_TITLE = "title";
    static final String FIELD_LINK = "link";
    static final String FIELD_PUB_DATE = "pubDate";
    static final String FIELD_DESCRIPTION = "description";
    static final String FIELD_IMG = "img";
    static final String FIELD_FAVORITES = "favorites";
}
