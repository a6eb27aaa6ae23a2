package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;

/**
 * Process-wide singleton that holds the one SQLiteOpenHelper for the app's database file.
 */
public class DatabaseManager {
    private static final Gson gson = new Gson();
    private static DatabaseManager instance;

    //Database Fields
    private DatabaseHelper helper;

    protected Context context;
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private DatabaseManager(Context ctx) {
        context = ctx;
        helper = new DatabaseHelper(ctx);
    }

    /**
     * The first non-null context creates the instance and later contexts are ignored. The result
     * is null until a non-null context has been passed.
     */
    public static DatabaseManager getInstance(Context ctx) {
        if (instance == null) {
            if (ctx != null)
                instance = new DatabaseManager(ctx);
        }

        return instance;
    }

    public void close() {
    }

    /**
     * Retries once on SQLiteException. Returns null if both attempts fail, so callers must check.
     */
    public SQLiteDatabase getWritableDb() {
        try {
            writableDb = helper.getWritableDatabase();
        } catch (SQLiteException cantCreate) {
            // Try again
            try {
                writableDb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                writableDb = null;
            }
        }
        return writableDb;
    }

    /**
     * Same single retry as getWritableDb. Returns null if both attempts fail.
     */
    public SQLiteDatabase getReadableDb() {
        try {
            readableDb = helper.getReadableDatabase();
        } catch (SQLiteException cantCreate) {
            // Try again
            try {
                readableDb = helper.getReadableDatabase();
            } catch (SQLiteException e) {
                readableDb = null;
            }
        }
        return readableDb;
    }


    //Database Helper inner class
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context ctx) {
            // Raising the version number (72) makes the helper call onUpgrade with the old and new
            // numbers on the next open.
            super(ctx, "wozhuan.sqlite", null, 72);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDB) {
            try {
                sqLiteDB.execSQL("CREATE TABLE if not exists the_table (the_key TEXT primary key, the_value TEXT); create index idx1 on the_table (the_key);");
                sqLiteDB.execSQL("create table if not exists  "
                        + "fwd_logs"
                        + "(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");
                sqLiteDB.execSQL("CREATE TABLE if not exists forward_logs (log_datetime integer primary key,log_from TEXT,log_fwdto TEXT,log_rule_name TEXT,  log_content TEXT,log_source_messagetype TEXT,log_dest_messagetype TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");
                sqLiteDB.execSQL("create table if not exists  " + "net_messages" + "(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");
                sqLiteDB.execSQL("create table if not exists  " + "net_messages_out" + "(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");
                sqLiteDB.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key,thread_id integer,body TEXT,date integer,type integer, from_address TEXT,to_address TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_taged_messages on taged_messages (id);");
                sqLiteDB.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_new_messages on new_messages (msg_key);");

                // cv is reused, and each put overwrites the_key and the_value, so every replace
                // writes exactly one row. Because replace is used, a key that is already present
                // gets the default value.
                ContentValues cv = new ContentValues();
                cv.put("the_key", "autoswitch");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "FWDSMS_ONGOING_STATE");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "retaindays");
                cv.put("the_value", "365");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "notify_method");
                cv.put("the_value", "none");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "FWD_MSG_VIA_NETWORK_MAX_TIMEOUT");
                // This default is a Long while the others are strings. The column has TEXT
                // affinity, so SQLite stores it as the text "1".
                cv.put("the_value", Long.valueOf(1L));
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "NEW_SMS_NOTIFY_METHOD");
                cv.put("the_value", "none");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "contain_source_number");
                cv.put("the_value", AppUrls.PREF_DB_FWD_INFO_CONTAIN_SOURCE_NUMBER_DEFAULT);
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "contain_source_name");
                cv.put("the_value", AppUrls.PREF_DB_FWD_INFO_CONTAIN_SOURCE_NAME_DEFAULT);
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "notify_vibrate");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "NOTIFY_FWDSMS_STATE");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "fwd_set_read");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "fwd_delete_sms");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "fwd_time_all");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "db_popup_switch");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "NEW_SMS_RINGTONE");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "split_long_sms");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "CHECK_UNFWD_SMS");
                cv.put("the_value", "false");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "FWD_TO_SENTBOX");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_LOW_BATTERY_INTERVAL");
                cv.put("the_value", "10");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_FWD_INCLUDEOWNER_SWITCH");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_EMAIL_FWDBYCLOUD_SWITCH");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_MMS_FWD_SWITCH");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_USE_DEFAULT_EMAIL_TEMPLATE");
                cv.put("the_value", "true");
                sqLiteDB.replace("the_table", null, cv);

                cv.put("the_key", "DB_EMAIL_TEMPLATE_CONTENT");
                // The braced placeholders such as {content} are stored literally. Line breaks are
                // HTML <br> tags.
                cv.put("the_value", "New text message forwarded by Lanren SMS Forwarder<br><br>\n\n<b>Sender:</b>{senderContactName}<br>\n<b>Sent from:</b>{senderAddress}<br>\n<b>Date received:</b>{recvDate}<br>\n<b>Time received:</b>{recvTime}<br>\n<b>Content:</b>{content}");
                sqLiteDB.replace("the_table", null, cv);
            } catch (SQLException e) {
                Log.e("WoZhuan2", "error creating the_table.");
            }

        }

        /**
         * Called only when the upgrade target is exactly 68. Errors are swallowed.
         */
        private void upgradeToV68(SQLiteDatabase sqLiteDB) {
            Log.i("WoZhuan2", "upgrading db to version 68");
            try {
                sqLiteDB.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_new_messages on new_messages (msg_key);");
            } catch (Exception e) {
            }
        }

        /**
         * Called only when the upgrade target is exactly 72. Errors are swallowed.
         */
        private void upgradeToV72(SQLiteDatabase sqLiteDB) {
            Log.i("WoZhuan2", "upgrading db to version 72");
            try {
                sqLiteDB.execSQL("CREATE TABLE if not exists forward_logs (log_datetime integer primary key,log_from TEXT,log_fwdto TEXT,log_rule_name TEXT,  log_content TEXT,log_source_messagetype TEXT,log_dest_messagetype TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT);");
            } catch (Exception e) {
            }
        }

        /**
         * Recreates every table except the_table with "if not exists", so existing rows survive.
         * the_table and its defaults are never touched here. An exception from these five
         * statements is not caught, so it propagates and the helper's upgrade transaction rolls
         * back.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDB, int oldVersion, int newVersion) {
            Log.i("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which SHOULD BE DONE CAREFULLY.");
            sqLiteDB.execSQL("create table if not exists  " + "fwd_logs" + "(_id integer primary key autoincrement,msg_from text,msg_to text,msg text,auto_forward integer,fwd_time integer,device_id text,msg_sent_result text,todo_time integer,ext1 text,ext2 text,ext3 text);");
            sqLiteDB.execSQL("create table if not exists  " + "net_messages" + "(_id integer primary key autoincrement,recv_date integer,from_address text,body text,unread integer,src_device_id text,src_real_address text,props text);");
            sqLiteDB.execSQL("create table if not exists  " + "net_messages_out" + "(_id integer primary key autoincrement,sent_date integer,to_address text,body text,dest_device_id,props text);");
            sqLiteDB.execSQL("CREATE TABLE if not exists taged_messages (id integer primary key,thread_id integer,body TEXT,date integer,type integer, from_address TEXT,to_address TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_taged_messages on taged_messages (id);");
            sqLiteDB.execSQL("CREATE TABLE if not exists new_messages (msg_key TEXT primary key,msg_body TEXT,msg_recvdate integer,msg_myrecvdate integer,  msg_from_address TEXT,msg_id TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT); create index idx_new_messages on new_messages (msg_key);");

            // These checks test newVersion, not oldVersion. Each step runs only when the target is
            // exactly that version. forward_logs is created on upgrade only when the target is 72.
            if (newVersion == 68) {
                try {
                    upgradeToV68(sqLiteDB);
                } catch (Exception e) {
                }
            }

            if (newVersion == 72) {
                try {
                    upgradeToV72(sqLiteDB);
                } catch (Exception e) {
                }
            }
        }

    }
}
