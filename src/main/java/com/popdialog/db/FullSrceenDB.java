package com.popdialog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The full-screen pop-ups kept on the device, each until its end time.
 */
public class FullSrceenDB extends SQLiteOpenHelper {
    private static final String TABLE = "fullScreen";

    public FullSrceenDB(Context context) {
        super(context, "fullScreen.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY, data TEXT, endTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Drops the pop-ups whose end time has passed. */
    public void clearExpireAllData() {
        getWritableDatabase().delete(TABLE, "endTime < ?", new String[]{String.valueOf(System.currentTimeMillis())});
    }
}
