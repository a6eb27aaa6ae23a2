/*
 * Keeps a local SQLite table of SMS messages grouped into conversations by a numeric threadID.
 * threadIdForAddress finds the thread of an address, or returns one more than the largest id so
 * far, and insertSms stores that id with each message. Listing conversations, reading one thread,
 * marking it read and deleting it all select by threadID. Each method opens its own database
 * handle and closes it before returning.
 */
package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 信息数据管理Helper类
 */

/**
 * SMS数据库帮助类
 */
public class SmsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sms.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SMS";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_ADDRESS = "address";
    private static final String FIELD_MSG_BODY = "body";
    private static final String FIELD_READ_STATE = "readState";
    /**
     * getThreadSummaries reads digits at fixed positions of this text, so every stored value must
     * keep one layout, with separators at characters 5, 8, 11, 14 and 17.
     */
    private static final String FIELD_datetime = "datetime";
    private static final String FIELD_THREAD_ID = "threadID";
    private static final String FIELD_TYPE = "type";

    public SmsDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取下一个线程的主键.
     *
     * @return 当前最大线程ID + 1
     */
    private int nextThreadId() {
        // On an empty table MAX is NULL, which getInt reads as 0, so the first thread id handed
        // out is 1.
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.query(TABLE_NAME, new String[]{"MAX(" + FIELD_THREAD_ID + ") AS MAX"}, null, null, null, null, null);
        cursor.moveToFirst();
        final int MAX = cursor.getInt(cursor.getColumnIndex("MAX"));
        cursor.close();
        db.close();
        return MAX + 1;
    }

    /**
     * 获取指定地址的threadID
     *
     * @param address
     * @return 不存在时将返回下一个threadID
     */
    public int threadIdForAddress(final String address) {
        // Uses the threadID of the first row with this address, which is passed as a bound
        // argument. With no such row the cursor is out of range and getInt throws. The catch then
        // returns nextThreadId, so a new address gets the largest id plus one.
        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{FIELD_THREAD_ID + " AS ID"}, FIELD_ADDRESS + " = ?", new String[]{"" + address},
                null, null, null);
        cursor.moveToFirst();
        int ID;
        try {
            ID = cursor.getInt(cursor.getColumnIndex("ID"));
        } catch (final Exception e) {
            ID = nextThreadId();
        }
        cursor.close();
        db.close();
        return ID;
    }

    /**
     * 查询会话记录
     *
     * @param lastTime 最后加载的时间
     * @param limit    大小
     * @return
     */
    public List<SMS> getThreadSummaries(final String lastTime, final int limit) {
        // lastTime must be 14 digits in the form yyyyMMddHHmmss. A row is kept only when its
        // datetime, with characters 5, 8, 11, 14 and 17 dropped, compares below lastTime as text.
        // A stored YYYY-MM-DD hh:mm:ss becomes YYYYMMDDhhmmss.
        final List<SMS> smsList = new ArrayList<SMS>();
        // datetime 去掉分隔符后与 lastTime 比较
        final String selectQuery = "SELECT  " + FIELD_ID + ", " + FIELD_ADDRESS + ", " + FIELD_MSG_BODY + ", " + FIELD_READ_STATE + ", MAX("
                + FIELD_datetime + "), " + FIELD_THREAD_ID + ", " + FIELD_TYPE + " FROM " + TABLE_NAME
                + " where substr(datetime,1,4)||substr(datetime,6,2)||substr(datetime,9,2)||substr(datetime,12,2)||substr(datetime,15,2)||substr(datetime,18,2) <?"
                + " GROUP BY " + FIELD_THREAD_ID + " ORDER BY " + FIELD_datetime + " DESC limit " + limit;
        // Returns one row per threadID. With a single MAX aggregate, SQLite takes the bare columns
        // from the row holding the latest datetime, so each summary is that thread's newest
        // message. Threads come newest first, capped at limit.
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(lastTime)});
        if (cursor.moveToFirst()) {
            do {
                final SMS sms = new SMS();
                // Columns are read by their position in the SELECT list, and the numeric ones are
                // read as text and parsed back to int.
                sms.set_id(Integer.parseInt(cursor.getString(0)));
                sms.set_address(cursor.getString(1));
                sms.set_msg_body(cursor.getString(2));
                sms.set_readState(Integer.parseInt(cursor.getString(3)));
                sms.set_datetime(cursor.getString(4));
                sms.set_threadID(Integer.parseInt(cursor.getString(5)));
                sms.set_type(Integer.parseInt(cursor.getString(6)));
                smsList.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return smsList;

    }

    /**
     * 删除会话
     *
     * @param threadId
     */
    public void deleteThread(final int threadId) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Removes every message of the thread in one statement.
        db.delete(TABLE_NAME, FIELD_THREAD_ID + " = ?", new String[]{String.valueOf(threadId)});
        db.close();

    }

    /**
     * 添加短信到数据库
     */
    public void insertSms(final SMS sms) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(FIELD_ADDRESS, sms.get_address());
        values.put(FIELD_MSG_BODY, sms.get_msg_body());
        values.put(FIELD_READ_STATE, sms.get_readState());
        values.put(FIELD_datetime, sms.get_datetime());
        values.put(FIELD_THREAD_ID, sms.get_threadID());
        values.put(FIELD_TYPE, sms.get_type());
        // The new row id from insert, which is -1 on failure, is written back into sms.
        sms.set_id((int) db.insert(TABLE_NAME, null, values));
        db.close();
    }

    /**
     * 获取会话的电话号码address
     *
     * @param threadId 会话的threadId
     * @return 电话号码address
     */
    public String addressForThread(final int threadId) {
        final SQLiteDatabase db = this.getReadableDatabase();
        final Cursor cursor = db.query(TABLE_NAME, new String[]{FIELD_ADDRESS + " AS ADDR"}, FIELD_THREAD_ID + " = ?",
                new String[]{"" + threadId}, null, null, null);
        cursor.moveToFirst();
        String ADDR = null;
        try {
            // Returns the address of the first row in the thread. With no rows the out-of-range
            // read throws, the exception is swallowed, and null is returned.
            ADDR = cursor.getString(cursor.getColumnIndex("ADDR"));
        } catch (final Exception e) {
        }
        cursor.close();
        db.close();
        return ADDR;
    }

    /**
     * 获取该会话的所有SMS
     */
    public List<SMS> getThreadMessages(final int threadId) {
        final List<SMS> smsList = new ArrayList<SMS>();
        // SELECT * depends on the column order created in onCreate (_id, address, body, readState,
        // datetime, threadID, type), which matches the index reads below. Messages come oldest
        // first.
        final String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + FIELD_THREAD_ID + " = " + threadId + " ORDER BY " + FIELD_datetime + " ASC ";
        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                final SMS sms = new SMS();
                sms.set_id(Integer.parseInt(cursor.getString(0)));
                sms.set_address(cursor.getString(1));
                sms.set_msg_body(cursor.getString(2));
                sms.set_readState(Integer.parseInt(cursor.getString(3)));
                sms.set_datetime(cursor.getString(4));
                sms.set_threadID(Integer.parseInt(cursor.getString(5)));
                sms.set_type(Integer.parseInt(cursor.getString(6)));
                smsList.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return smsList;
    }

    // 标记该会话已读
    public void markThreadRead(final int threadId) {
        final SQLiteDatabase db = this.getWritableDatabase();

        final ContentValues values = new ContentValues();
        // Every message in the thread gets the same read state, whatever its type.
        values.put(FIELD_READ_STATE, AppUrls.READ_STATE_READ);

        db.update(TABLE_NAME, values, FIELD_THREAD_ID + " = ?", new String[]{String.valueOf(threadId)});
        db.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All columns except address are NOT NULL, so an insert lacking any of them fails.
        final String CREATE_TABLE = "create table " + TABLE_NAME + "( _id integer primary key autoincrement, " + FIELD_ADDRESS + " text, " + FIELD_MSG_BODY
                + " text not null, " + FIELD_READ_STATE + " integer not null, " + FIELD_datetime + " DATETIME not null, " + FIELD_THREAD_ID
                + " integer not null, " + FIELD_TYPE + " integer not null);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.w(SmsDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // A version change drops the table with all stored messages and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

}
