package com.syvotec.wozhuan3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test fixture: the phone's SMS provider (content://sms, its inbox and sent box) in an in-memory database. */
public class FakeSmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Puts a received SMS into the phone's inbox. */
    static void receive(Context context, String address, String body, long date, int read, int threadId) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", read);
        values.put("seen", 1 - read);
        values.put("thread_id", threadId);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, read INTEGER,"
                + " seen INTEGER DEFAULT 0, thread_id INTEGER DEFAULT 0, type INTEGER, protocol INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String box = uri.getPath() == null ? "" : uri.getPath();
        String type = box.startsWith("/inbox") ? "type = 1" : box.startsWith("/sent") ? "type = 2" : null;
        if (type != null) selection = selection == null ? type : type + " AND (" + selection + ")";
        return db.query("sms", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("type", uri.getPath().startsWith("/sent") ? 2 : 1);
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            return db.delete("sms", "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return db.delete("sms", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, selection, args);
    }
}
