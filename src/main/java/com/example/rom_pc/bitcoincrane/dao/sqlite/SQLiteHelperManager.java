/*
 * Implements the storage interface on one SQLite file, letting the Android open-helper run Creator
 * on first open and Migrator when the stored version is below 3. Every public method opens its own
 * database handle and closes it before returning, so no connection is held between calls. Seed
 * data reaches the database only through check, which stores it and then opens the database; if
 * the file already exists the seed is ignored. Balances are read back as the single stored plays
 * row and as the SQL sum of all pay amounts, while news items are deduplicated by title.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;

import java.util.ArrayList;
import java.util.List;

import static com.example.rom_pc.bitcoincrane.dao.sqlite.SQLQueryParams.*;
import static com.example.rom_pc.bitcoincrane.dao.sqlite.ShemaItemsNews.*;

public class SQLiteHelperManager extends SQLiteOpenHelper implements ISQLManager{

    private static final String DB_NAME = "bcdb.db";
    private static final int VERSION = 3;
    /**
     * Seed values handed to Creator; the defaults are used if the database is created before check
     * runs.
     */
    private Play playsSum = new Play();
    private Pay[] pays = new Pay[0];

    public SQLiteHelperManager(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static ISQLManager create(Context context){
        return new SQLiteHelperManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Creator creator = Creator.createCreator(db, playsSum, pays);
        creator.onCreate();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Migrator migrator = Migrator.createMigrator(db, oldVersion, newVersion);
        migrator.onUpgrade();
    }

    @Override
    public void addPlay(Play playsSum) {
        // Adds the stored balance to the incoming amount, so the argument's money is overwritten
        // with the new total: a stored 10.0 plus a play of 2.5 stores 12.5 and leaves 12.5 on the
        // object. getSumPlays opens and closes its own handle before the writable one is taken.
        playsSum.setMoney(getSumPlays() + playsSum.getMoney());
        SQLiteDatabase db = getWritableDatabase();
        // Clearing the table before inserting keeps it at exactly one row, which getSumPlays
        // depends on because it reads only the first row.
        db.delete(ShemaPlay.NAME, null, null);
        ContentValues values = new ContentValues();
        values.put(ShemaPlay.FIELD_DATE, playsSum.getDate());
        values.put(ShemaPlay.FIELD_MONEY, playsSum.getMoney());
        db.insert(ShemaPlay.NAME, null, values);
        db.close();
    }

    @Override
    public double getSumPlays() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQLQueryParams.SUM_MONEY_PLAYS_SQL, null);
        double sum = 0;
        // An empty table leaves the sum at 0.
        if (cursor.moveToNext()){
            sum = cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return sum;
    }

    @Override
    public void check(Play playsSum, Pay... pays) {
        this.playsSum = playsSum;
        this.pays = pays;
        // Opening the database is what makes the helper call onCreate on a missing file, so the
        // fields must be set first.
        SQLiteDatabase db = getReadableDatabase();
        db.close();
    }

    @Override
    public double getSumPays() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQLQueryParams.SUM_SUM_PAYS_SQL, null);
        double sum = 0;
        if (cursor.moveToNext()){
            sum = cursor.getDouble(0);
        }
        cursor.close();
        db.close();
        return sum;
    }

    @Override
    public void insertPay(Pay... pays) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts commit together; an insert that SQLite rejects returns -1 rather than
        // throwing, so the transaction is still marked successful.
        db.beginTransaction();
        for (Pay p: pays){
            ContentValues values = new ContentValues();

            values.put(ShemaPay.FIELD_ID_KEY, p.getIdKey());
            values.put(ShemaPay.FIELD_PURSE, p.getPurse());
            values.put(ShemaPay.FIELD_MSG, p.getMsg());
            values.put(ShemaPay.FIELD_STATUS, p.getStatus());
            values.put(ShemaPay.FIELD_DATE, p.getDate());
            values.put(ShemaPay.FIELD_SUM, p.getSum());

            db.insert(ShemaPay.NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public List<Pay> getAllPays() {
        List<Pay> payList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQLQueryParams.SQL_ALL_PAY, null);
        while (cursor.moveToNext()){
            Pay p = new Pay();
            p.setIdKey(cursor.getString(cursor.getColumnIndex(ShemaPay.FIELD_ID_KEY)));
            p.setPurse(cursor.getString(cursor.getColumnIndex(ShemaPay.FIELD_PURSE)));
            p.setMsg(cursor.getString(cursor.getColumnIndex(ShemaPay.FIELD_MSG)));
            p.setStatus(cursor.getInt(cursor.getColumnIndex(ShemaPay.FIELD_STATUS)));
            p.setDate(cursor.getLong(cursor.getColumnIndex(ShemaPay.FIELD_DATE)));
            p.setSum(cursor.getDouble(cursor.getColumnIndex(ShemaPay.FIELD_SUM)));
            payList.add(p);
        }
        cursor.close();
        db.close();
        return payList;
    }

    @Override
    public List<ItemNews> addNewNews(ItemNews... news) {
        SQLiteDatabase db = getWritableDatabase();
        List<ItemNews> list = new ArrayList<>();
        db.beginTransaction();
        for (ItemNews n: news){
            // Looking up the title inside the same transaction also catches a duplicate title
            // earlier in the same array, so passing A twice inserts it once.
            Cursor c = db.rawQuery(WHERE_NEWS_SQL, new String[]{n.getTitle()});
            if (!c.moveToNext()){
                ContentValues cv = new ContentValues();
                cv.put(FIELD_TITLE, n.getTitle());
                cv.put(FIELD_LINK, n.getLink());
                cv.put(FIELD_DESCRIPTION, n.getDescription());
                cv.put(FIELD_PUB_DATE, n.getPubDate());
                cv.put(FIELD_IMG, n.getImg());
                // The favorites column is left out, so a new item starts with the column default
                // of false.
                db.insert(NAME, null, cv);
                // Only newly stored items are returned: for items A and B where A already exists,
                // the result is [B].
                list.add(n);
            }
            c.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }

    @Override
    public List<ItemNews> getAllNews() {
        List<ItemNews> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL_ALL_NEWS, null);
        while (cursor.moveToNext()){
            ItemNews n = new ItemNews();
            n.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
            n.setLink(cursor.getString(cursor.getColumnIndex(FIELD_LINK)));
            n.setPubDate(cursor.getLong(cursor.getColumnIndex(FIELD_PUB_DATE)));
            n.setImg(cursor.getString(cursor.getColumnIndex(FIELD_IMG)));
            n.setDescription(cursor.getString(cursor.getColumnIndex(FIELD_DESCRIPTION)));
            // The flag is stored as an integer, so any non-zero value reads as a favourite.
            n.setFavorites(cursor.getInt(cursor.getColumnIndex(FIELD_FAVORITES)) != 0);
            list.add(n);
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public List<ItemNews> getFavNews() {
        List<ItemNews> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL_FAV_NEWS, null);
        while (cursor.moveToNext()){
            ItemNews n = new ItemNews();
            n.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
            n.setLink(cursor.getString(cursor.getColumnIndex(FIELD_LINK)));
            n.setPubDate(cursor.getLong(cursor.getColumnIndex(FIELD_PUB_DATE)));
            n.setImg(cursor.getString(cursor.getColumnIndex(FIELD_IMG)));
            n.setDescription(cursor.getString(cursor.getColumnIndex(FIELD_DESCRIPTION)));
            n.setFavorites(cursor.getInt(cursor.getColumnIndex(FIELD_FAVORITES)) != 0);
            list.add(n);
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public void changeFavorites(ItemNews news) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The boolean is written as 1 or 0, which is the value SQL_FAV_NEWS matches with = 1.
        cv.put(FIELD_FAVORITES, news.isFavorites());
        // Every row with that title is updated; a title with no row changes nothing.
        db.update(NAME, cv,FIELD_TITLE + " = ?",
                new String[] {news.getTitle()});
        db.close();
    }
}
