package com.syvotec.wozhuan3.prefs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Counts the forwards kept in the forward_logs table.
 */
public class ForwardCountDao {
    private static ForwardCountDao instance;
    private final DatabaseManager dbManager;

    private ForwardCountDao(Context context) {
        dbManager = DatabaseManager.getInstance(context);
    }

    public static ForwardCountDao getInstance(Context context) {
        if (instance == null) {
            instance = new ForwardCountDao(context);
        }
        return instance;
    }

    public int getTotalCount() {
        int count = 0;
        SQLiteDatabase db = dbManager.getReadableDb();
        if (db == null) {
            return 0;
        }
        Cursor cursor = db.rawQuery("select count(*) from forward_logs", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
}
