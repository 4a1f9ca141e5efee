/*
 * Keeps one process-wide helper that creates the folder for captured photos and videos and records
 * each saved file name with a save time in a SQLite table. init must run before saveFileToDb,
 * because db stays null until then.
 */
package com.fennovel.app.remote;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;

import java.io.File;

/**
 * The photos and videos saved from the video screens: their folder and a table of their names.
 */
public class RecordHelper {

    private static RecordHelper instance;
    private SQLiteDatabase db;

    public static synchronized RecordHelper getIntance() {
        if (instance == null) {
            instance = new RecordHelper();
        }
        return instance;
    }

    /**
     * Makes the media folder and opens the table.
     */
    public void init() {
        new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH).mkdirs();
        // Version 1 with an empty onUpgrade: the table is created only when record.db is first
        // opened and is never altered afterwards.
        db = new SQLiteOpenHelper(MainApplication.getInstance(), "record.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE media_file (name TEXT PRIMARY KEY, saved_at INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void saveFileToDb(String fileName) {
        ContentValues values = new ContentValues();
        values.put("name", fileName);
        values.put("saved_at", System.currentTimeMillis());
        // The name is the primary key, so saving the same name again replaces its row and
        // refreshes saved_at instead of failing.
        db.insertWithOnConflict("media_file", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
