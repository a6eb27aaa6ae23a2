/*
 * Reads and writes forward-log rows in the fwd_logs table through a shared DatabaseManager.
 * getInstance stores the context in a static field before the private constructor runs, because
 * the constructor reads that field to get the manager. Each public query or write takes a database
 * from the manager and calls close in a finally block. Rows are mapped by toContentValues on the
 * way in and by fromCursor on the way out. Deleting by age first queries the matching rows, then
 * deletes them one id at a time.
 */
package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvotec.wozhuan3.domain.SMSForwardLog;

import java.util.ArrayList;
import java.util.List;

public class SMSForwardLogDao {
    private static Context context;
    private static SMSForwardLogDao instance;
    /**
     * Static, like context, so all callers share the manager built from the first non-null
     * context.
     */
    private static DatabaseManager dbManager;

    // 构造方法,私有化.这样防止外界直接创建于此类相关的类
    private SMSForwardLogDao() {
        dbManager = DatabaseManager.getInstance(context);
    }

    // 单例实现
    public static SMSForwardLogDao getInstance(Context context) {
        // A null context leaves the stored context and the instance unchanged. It returns whatever
        // instance exists, which is null if none was created yet.
        if (context != null) {
            SMSForwardLogDao.context = context;
            if (instance == null) {
                instance = new SMSForwardLogDao();
            }
        }
        return instance;
    }

    // 转换为 fwd_logs 表的 ContentValues
    private ContentValues toContentValues(SMSForwardLog smsForwardLog) {
        ContentValues values = new ContentValues();
        values.put("msg_from", smsForwardLog.getFrom()); // 字段 , 和数据
        values.put("msg_to", smsForwardLog.getTo());
        // Stored as the text "true" or "false". fromCursor turns it back with Boolean.valueOf,
        // which reads any other text, null included, as false.
        values.put("auto_forward", String.valueOf(smsForwardLog.isAutoForward()));
        values.put("device_id", smsForwardLog.getDeviceId());
        values.put("fwd_time", smsForwardLog.getTime());
        values.put("msg", smsForwardLog.getMsg());// 字段 , 和数据
        values.put("msg_sent_result", smsForwardLog.getMsgSentResult());
        values.put("ext1", smsForwardLog.getExt1());
        values.put("ext2", smsForwardLog.getExt2());
        values.put("ext3", smsForwardLog.getExt3());
        return values;
    }


    /**
     * Returns 0 when the query yields no row.
     */
    public int count() {
        int count = 0;

        SQLiteDatabase database = dbManager.getReadableDb();
        try {
            Cursor cursor = database.rawQuery("select count(*) from fwd_logs", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            dbManager.close();
        }
        return count;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The values
     * are cleared afterwards whether or not the insert worked.
     */
    public long insert(SMSForwardLog smsForwardLog) {
        ContentValues values = toContentValues(smsForwardLog);
        SQLiteDatabase database = dbManager.getWritableDb();
        try {
            // 插入数据
            return database.insert("fwd_logs", null, values);
        } finally {
            values.clear();
            dbManager.close();
        }
    }


    /**
     * Reads each column by name, so the cursor must include every column used here. The caller
     * keeps ownership of the cursor and its position, and _id is read as an int.
     */
    public SMSForwardLog fromCursor(Cursor cursor) {
        SMSForwardLog idLog = new SMSForwardLog();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String to = cursor.getString(cursor.getColumnIndex("msg_to"));
        String from = cursor.getString(cursor.getColumnIndex("msg_from"));
        long fwdTime = cursor.getLong(cursor.getColumnIndex("fwd_time"));
        String msgSentResult = cursor.getString(cursor.getColumnIndex("msg_sent_result"));
        String msg = cursor.getString(cursor.getColumnIndex("msg"));
        String autoForward = cursor.getString(cursor.getColumnIndex("auto_forward"));
        String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
        String ext1 = cursor.getString(cursor.getColumnIndex("ext1"));
        String ext2 = cursor.getString(cursor.getColumnIndex("ext2"));
        String ext3 = cursor.getString(cursor.getColumnIndex("ext3"));
        idLog.setId(id);
        idLog.setTo(to);
        idLog.setFrom(from);
        idLog.setTime(fwdTime);
        idLog.setSentResult(msgSentResult);
        idLog.setMsg(msg);
        idLog.setAutoForward(Boolean.valueOf(autoForward));
        idLog.setDeviceId(deviceId);
        idLog.setExt1(ext1);
        idLog.setExt2(ext2);
        idLog.setExt3(ext3);
        return idLog;
    }


    public boolean deleteOlderThanDays(int days) {
        if (days > 0) {
            // Turns days into a cutoff in milliseconds: for 7 days it is now minus 7 * 24 * 3600 *
            // 1000 = 604,800,000 ms. Zero or a negative count deletes nothing and returns false.
            return deleteBefore(System.currentTimeMillis() - days * 24 * 3600 * 1000L);
        }
        return false;
    }

    /**
     * Returns true even when nothing was deleted or a delete removed no row. Each deleteById call
     * opens and closes the database on its own.
     */
    public boolean deleteBefore(long timeInMillis) {
        List<SMSForwardLog> l1 = queryBefore(timeInMillis);
        if (l1 != null) {
            for (SMSForwardLog smsForwardLog : l1) {
                // Checks the same condition that queryBefore already applied in SQL.
                if (smsForwardLog.getTime() < timeInMillis) {
                    deleteById(smsForwardLog.getId());
                }
            }
        }
        return true;
    }


    public boolean deleteById(long id) {
        /**
         * 根据条件删除语句
         */
        boolean flag = false;
        SQLiteDatabase database = dbManager.getWritableDb();
        try {
            // flag is true only when at least one row with this _id was removed.
            int res = database.delete("fwd_logs", "_id=" + id, null);
            flag = (res > 0);
        } finally {
            dbManager.close();
        }
        return flag;
    }


    // 查询所有数据
    public List<SMSForwardLog> queryAll() {
        SQLiteDatabase database = dbManager.getReadableDb();
        List<SMSForwardLog> mList = null;
        try {
            Cursor cursor = database.query("fwd_logs", new String[]{
                    "_id", "msg_from", "msg_to", "msg", "auto_forward",
                    "fwd_time", "device_id", "msg_sent_result", "todo_time",
                    "ext1", "ext2", "ext3"},
                    null, null, null, null, "fwd_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                mList = new ArrayList<SMSForwardLog>();
                while (cursor.moveToNext()) {
                    mList.add(fromCursor(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            dbManager.close();
        }
        return mList;
    }

    public List<SMSForwardLog> queryLast24Hours() {
        SQLiteDatabase database = dbManager.getReadableDb();
        // The window starts 86,400,000 ms (24 h) before now. A row at exactly that start is
        // included, because the filter uses >=.
        long timeInMillis = System.currentTimeMillis() - 24 * 3600 * 1000L;
        List<SMSForwardLog> mList = null;
        try {
            Cursor cursor = database.query("fwd_logs", new String[]{
                    "_id", "msg_from", "msg_to", "msg", "auto_forward",
                    "fwd_time", "device_id", "msg_sent_result", "todo_time",
                    "ext1", "ext2", "ext3"},
                    "fwd_time>=" + timeInMillis, null, null, null, "fwd_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                mList = new ArrayList<SMSForwardLog>();
                while (cursor.moveToNext()) {
                    mList.add(fromCursor(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            dbManager.close();
        }
        return mList;
    }

    /**
     * Selects rows strictly earlier than timeInMillis. Like the other queries, it returns null
     * when nothing matches.
     */
    public List<SMSForwardLog> queryBefore(long timeInMillis) {
        SQLiteDatabase database = dbManager.getReadableDb();
        List<SMSForwardLog> mList = null;
        try {
            Cursor cursor = database.query("fwd_logs", new String[]{
                    "_id", "msg_from", "msg_to", "msg", "auto_forward",
                    "fwd_time", "device_id", "msg_sent_result", "todo_time",
                    "ext1", "ext2", "ext3"},
                    "fwd_time<" + timeInMillis, null, null, null, "fwd_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                mList = new ArrayList<SMSForwardLog>();
                while (cursor.moveToNext()) {
                    mList.add(fromCursor(cursor));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            dbManager.close();
        }
        return mList;
    }
}
