package com.syvotec.wozhuan3.utm.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SmsSyncHelper {
    /**
     * Formats in the default time zone and locale, so 0 gives the epoch as local wall-clock time,
     * for example "1970-01-01 08:00:00" at UTC+8.
     */
    public static String formatDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return format.format(calendar.getTime());
    }

    public static List<SMS> readAllSms(Context context) {
        List<SMS> ans = new ArrayList<SMS>();
        ContentResolver cr = context.getContentResolver();
        // A null projection, selection and sort order ask for every column of every row, in the
        // provider's default order.
        String[] projection = null;
        Uri uri = Uri.parse("content://sms/");
        String selection = null;
        Cursor cur = cr.query(uri, projection, selection, null, null);
        // An empty cursor skips the loop and gives an empty list; the column indexes are looked up
        // once, before the loop.
        if (cur.moveToFirst()) {
            int index_id = cur.getColumnIndex("_id");
            int index_address = cur.getColumnIndex("address");
            int index_body = cur.getColumnIndex("body");
            int index_date = cur.getColumnIndex("date");
            int index_read = cur.getColumnIndex("read");
            int index_thread_id = cur.getColumnIndex("thread_id");
            int index_type = cur.getColumnIndex("type");
            do {
                SMS msg = new SMS();
                msg.set_id(cur.getInt(index_id));
                msg.set_address(cur.getString(index_address));
                msg.set_msg_body(cur.getString(index_body));
                msg.set_readState(cur.getInt(index_read));
                // Keeps the seconds but drops the milliseconds; isImported compares against this
                // string.
                msg.set_datetime(formatDate(cur.getLong(index_date)));
                msg.set_threadID(cur.getInt(index_thread_id));
                msg.set_type(cur.getInt(index_type));
                ans.add(msg);
            } while (cur.moveToNext());
        }
        cur.close();
        return ans;
    }

    /**
     * Copies the provider rows not yet in the local database into it and returns true whatever the
     * rows are.
     */
    public static boolean importAllSms(Context context) {
        SmsDbHelper smsDbHelper = new SmsDbHelper(context);
        List<SMS> smsList = readAllSms(context);
        if (smsList != null) {
            for (SMS sms : smsList) {
                if (!isImported(smsDbHelper, sms)) {
                    smsDbHelper.insertSms(sms);
                }
            }
        }
        return true;
    }

    /**
     * A row counts as imported when the local database holds one of the same address, text and
     * time, so a second import, or one after the app stored the SMS itself, adds nothing.
     */
    private static boolean isImported(SmsDbHelper smsDbHelper, SMS sms) {
        SQLiteDatabase db = smsDbHelper.getReadableDatabase();
        // IFNULL maps a null stored address to '', and the argument does the same, so SMS without
        // an address still match; String.valueOf makes a null body compare as the text "null".
        long count = DatabaseUtils.queryNumEntries(db, "SMS", "IFNULL(address, '') = ? AND body = ? AND datetime = ?",
                new String[]{sms.get_address() == null ? "" : sms.get_address(), String.valueOf(sms.get_msg_body()), sms.get_datetime()});
        db.close();
        return count > 0;
    }
}
