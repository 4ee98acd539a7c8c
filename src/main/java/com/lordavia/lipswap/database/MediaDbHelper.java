/*
 * Opens the SQLite database file libswap.db at schema version 1 and creates its single media_info
 * table on first open. getInstance hands out one shared helper, created from the first Context it
 * is given.
 */
package com.lordavia.lipswap.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MediaDbHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private String createTableSql = "CREATE TABLE IF NOT EXISTS media_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,loadurl TEXT,mediatype TEXT,recordtime TEXT,filesize TEXT)";
    public static MediaDbHelper instance;

    public MediaDbHelper(Context context) {
        super(context, "libswap" + ".db", null, DB_VERSION);
    }

    public synchronized static MediaDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes running this statement again a no-op when the table is already
        // there.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
