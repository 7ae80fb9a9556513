package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the expansion-file downloader library's DownloadsDB (not served by a reachable
 * registry): reads the downloads recorded in the app's downloads database (SQLite, table downloads
 * with the file index and file name of each expansion file).
 */
public class DownloadsDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "DownloadsDB";
    public static final String TABLE = "downloads";
    private static final int DATABASE_VERSION = 1;

    public static DownloadsDB getDB(Context context) {
        return new DownloadsDB(context.getApplicationContext());
    }

    private DownloadsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (file_index INTEGER PRIMARY KEY, file_name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The recorded downloads by file index, or null when there are none. */
    public DownloadInfo[] getDownloads() {
        try (Cursor cur = getReadableDatabase().query(TABLE, new String[] {"file_index", "file_name"},
                null, null, null, null, "file_index")) {
            if (cur.getCount() == 0) {
                return null;
            }
            DownloadInfo[] infos = new DownloadInfo[cur.getCount()];
            for (int i = 0; cur.moveToNext(); i++) {
                infos[i] = new DownloadInfo(cur.getInt(0), cur.getString(1));
            }
            return infos;
        } finally {
            close();
        }
    }
}
