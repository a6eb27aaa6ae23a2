package com.brirodor.base.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads MMS from the telephony provider: the messages, their text parts and their sender.
 */
public class MmsHelper {

    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final Uri PART_URI = Uri.parse("content://mms/part");
    /** PduHeaders.FROM: the address row of the sender. */
    private static final String ADDRESS_TYPE_FROM = "137";

    /**
     * All MMS, newest first.
     */
    public static List<MmsMessage> getMmsList(Context context) {
        List<MmsMessage> list = new ArrayList<MmsMessage>();
        try (Cursor cursor = context.getContentResolver().query(MMS_URI, new String[]{"_id", "date"}, null, null, "date DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new MmsMessage(cursor.getString(0), cursor.getLong(1)));
            }
        }
        return list;
    }

    /**
     * The text of the message's text/plain parts.
     */
    public static String getContent(Context context, MmsMessage message) {
        StringBuilder sb = new StringBuilder();
        try (Cursor cursor = context.getContentResolver().query(PART_URI, new String[]{"text"},
                "mid=? AND ct=?", new String[]{message.getId(), "text/plain"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    sb.append(cursor.getString(0));
                }
            }
        }
        return sb.toString();
    }

    /**
     * The sender's address, or null.
     */
    public static String getSender(Context context, MmsMessage message) {
        Uri uri = Uri.parse("content://mms/" + message.getId() + "/addr");
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"address"},
                "type=?", new String[]{ADDRESS_TYPE_FROM}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
