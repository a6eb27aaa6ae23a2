package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvotec.wozhuan3.domain.FwdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO over the forward_logs table.
 */
public class ForwardLogDao {
    private static ForwardLogDao instance;
    private static DatabaseManager dbManager;
    private static Context context = null;

    private ForwardLogDao() {
        dbManager = DatabaseManager.getInstance(context);
    }

    /**
     * A null ctx returns the existing instance, which may be null. Each non-null ctx replaces the
     * stored context, but dbManager is bound only once, when the instance is created.
     */
    public static ForwardLogDao getInstance(Context ctx) {
        if (ctx != null) {
            context = ctx;
            if (instance == null) {
                instance = new ForwardLogDao();
            }
        }
        return instance;
    }

    /**
     * ext1 to ext3 are never written. log_datetime is the primary key, so two logs with the same
     * datetime collide.
     */
    private ContentValues toContentValues(FwdLog log) {
        ContentValues values = new ContentValues();
        values.put("log_datetime", log.getDatetime());
        values.put("log_fwdto", log.getFwdTo());
        values.put("log_rule_name", log.getRuleName());
        values.put("log_content", log.getContent());
        values.put("log_source_messagetype", log.getSourceMessageType());
        values.put("log_dest_messagetype", log.getDestMessageType());
        values.put("log_from", log.getFrom());
        return values;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a duplicate
     * log_datetime.
     */
    public long insert(FwdLog log) {
        ContentValues values = toContentValues(log);

        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            return db.insert("forward_logs", null, values);
        } finally {
            values.clear();
            dbManager.close();
        }
    }

    /**
     * The cursor must contain all seven log columns; getColumnIndex returns -1 for a column that
     * is missing.
     */
    public FwdLog fromCursor(Cursor cursor) {
        FwdLog log = new FwdLog();
        log.setDatetime(cursor.getLong(cursor.getColumnIndex("log_datetime")));
        log.setSourceMessageType(cursor.getString(cursor.getColumnIndex("log_source_messagetype")));
        log.setDestMessageType(cursor.getString(cursor.getColumnIndex("log_dest_messagetype")));
        log.setContent(cursor.getString(cursor.getColumnIndex("log_content")));
        log.setFwdTo(cursor.getString(cursor.getColumnIndex("log_fwdto")));
        log.setRuleName(cursor.getString(cursor.getColumnIndex("log_rule_name")));
        log.setFrom(cursor.getString(cursor.getColumnIndex("log_from")));
        return log;
    }

    /**
     * Returns logs newest first. Returns an empty list, never null, when there are no rows.
     */
    public List<FwdLog> getAll() {
        List<FwdLog> logs = new ArrayList<>();
        SQLiteDatabase db = dbManager.getReadableDb();
        try {
            Cursor cursor = db.query("forward_logs", new String[]{
                            "log_datetime",
                            "log_rule_name",
                            "log_fwdto",
                            "log_content",
                            "log_source_messagetype",
                            "log_dest_messagetype",
                            "log_from"
                    }, null,
                    null, null, null, "log_datetime DESC");
            if (cursor != null && cursor.getCount() > 0) {
                logs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    logs.add(fromCursor(cursor));
                }
            }
            if (cursor != null)
                cursor.close();
        } finally {
            dbManager.close();
        }
        return logs;
    }
}
