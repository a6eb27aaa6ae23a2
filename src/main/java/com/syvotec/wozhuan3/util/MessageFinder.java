package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;

import java.util.ArrayList;
import java.util.List;

/** Messages and counts from the system SMS provider's inbox. */
public class MessageFinder {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final String[] COLUMNS = {"_id", "address", "body", "date", "read", "thread_id"};
    private static final int PAGE_SIZE = 20;

    private static List<MessageIn> query(Context context, String selection, String[] args, String order) {
        List<MessageIn> list = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(INBOX, COLUMNS, selection, args, order)) {
            while (c != null && c.moveToNext()) {
                MessageIn mi = new MessageIn();
                mi.setMessageId(c.getString(0));
                mi.setFromAddress(c.getString(1));
                mi.setBody(c.getString(2));
                mi.setRecvDate(c.getLong(3));
                mi.setMyRecvDate(c.getLong(3));
                mi.setUnRead(c.getInt(4) == 0);
                mi.setThreadId(c.getInt(5));
                mi.setType(0);
                list.add(mi);
            }
        } catch (Exception e) {
            AppLogger.logError("sms query failed", e);
        }
        return list;
    }

    /** Inbox messages received since fromMs (-1: all), oldest first. */
    public static List<MessageIn> findInbox(Context context, long fromMs) {
        if (fromMs < 0) return query(context, null, null, "date ASC");
        return query(context, "date>=?", new String[]{String.valueOf(fromMs)}, "date ASC");
    }

    public static MessageIn findById(Context context, String id) {
        List<MessageIn> list = query(context, "_id=?", new String[]{id}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The next page of messages older than the given one (newest first); the first page for null. */
    public static List<ISMS> findMessages(Context context, ISMS oldest) {
        List<MessageIn> page = oldest == null
                ? query(context, null, null, "date DESC LIMIT " + PAGE_SIZE)
                : query(context, "date<?", new String[]{String.valueOf(oldest.getOccurTime())}, "date DESC LIMIT " + PAGE_SIZE);
        return new ArrayList<ISMS>(page);
    }

    /** Number of inbox messages between the two times (-1, -1: all). */
    public static int countMessages(Context context, long fromMs, long toMs) {
        String selection = fromMs < 0 ? null : "date>=? AND date<=?";
        String[] args = fromMs < 0 ? null : new String[]{String.valueOf(fromMs), String.valueOf(toMs)};
        try (Cursor c = context.getContentResolver().query(INBOX, new String[]{"_id"}, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            AppLogger.logError("sms count failed", e);
            return 0;
        }
    }
}
