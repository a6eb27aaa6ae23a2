package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.SendMailThread;

import java.util.Calendar;

/**
 * The e-mail digests of the inbox: the day's SMS (sent by hand from EditFwdDailyActivity or at its
 * hour by the app's scheduled work) and all SMS, with their settings in DB_FWDDAILY_MAP.
 */
public class FwdRequests {
    private static final String MAP = "DB_FWDDAILY_MAP";
    private static final long DAILY_MIN_INTERVAL_MS = 2 * 60 * 1000L;
    private static final long ALL_MIN_INTERVAL_MS = 30 * 60 * 1000L;

    private static String get(Context ctx, String key) {
        return KeyValueStore.getInstance(ctx).getMapValue(MAP, key);
    }

    /** The hour (0-23) the digest goes out at, or -1 when none is set. */
    public static int getDailyHour(Context ctx) {
        try {
            return Integer.parseInt(get(ctx, "DB_FWDDAILY_HOUR"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isWithin(Context ctx, String key, long intervalMs) {
        try {
            return System.currentTimeMillis() - Long.parseLong(get(ctx, key)) < intervalMs;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDailyTooFrequent(Context ctx) {
        return isWithin(ctx, "DB_FWDDAILY_LASTTIME", DAILY_MIN_INTERVAL_MS);
    }

    public static boolean isAllTooFrequent(Context ctx) {
        return isWithin(ctx, "DB_FWDDAILY_LASTTIME_ALL", ALL_MIN_INTERVAL_MS);
    }

    /** The SMS received since midnight, or null when there are none. */
    public static SendMailRequest buildDailyRequest(Context ctx) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return buildRequest(ctx, midnight.getTimeInMillis(), R.string.fwddaily_subject);
    }

    /** Every SMS of the inbox, or null when there are none. */
    public static SendMailRequest buildAllSmsRequest(Context ctx) {
        return buildRequest(ctx, 0, R.string.fwdall_subject);
    }

    private static SendMailRequest buildRequest(Context ctx, long since, int subjectRes) {
        StringBuilder body = new StringBuilder();
        int count = 0;
        Cursor cursor = ctx.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address", "body", "date"}, "date>=?", new String[]{String.valueOf(since)}, "date ASC");
        if (cursor == null) return null;
        try {
            while (cursor.moveToNext()) {
                count++;
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                String text = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                body.append("<b>").append(TimeUtils.formatDateTime(cursor.getLong(cursor.getColumnIndexOrThrow("date"))))
                        .append(' ').append(TextUtils.htmlEncode(String.valueOf(address))).append("</b><br>")
                        .append(TextUtils.htmlEncode(String.valueOf(text)).replace("\n", "<br>")).append("<br><br>");
            }
        } finally {
            cursor.close();
        }
        if (count == 0) return null;
        SendMailRequest request = new SendMailRequest();
        request.setTo(get(ctx, "DB_FWDDAILY_EMAIL"));
        request.setSubject(ctx.getString(subjectRes, count, TimeUtils.getTodayString()));
        request.setBody(body.toString());
        request.setSmsKey("digest" + System.currentTimeMillis());
        request.setSendViaSMTP(EmailSender.isSendViaSmtp(ctx));
        return request;
    }

    /**
     * Called by the app's scheduled work. With the digest switched on, it goes out once a day at
     * or after its hour, under the same licence terms as the screen's "send now"; a failed send
     * is tried again on the next run.
     */
    public static void sendDailyIfDue(final Context ctx) {
        final KeyValueStore store = KeyValueStore.getInstance(ctx);
        final String today = TimeUtils.getTodayString();
        int hour = getDailyHour(ctx);
        if (!Boolean.parseBoolean(get(ctx, "DB_FWDDAILY_SWITCH")) || hour < 0
                || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < hour || today.equals(get(ctx, "DB_FWDDAILY_LASTDAY"))
                || !EmailSender.isValidEmail(get(ctx, "DB_FWDDAILY_EMAIL"))
                || (LicenseManager.isLongUnregistered(ctx) && !LicenseManager.isLicenseValid(ctx))) {
            return;
        }
        store.putMapValue(MAP, "DB_FWDDAILY_LASTDAY", today);
        SendMailRequest request = buildDailyRequest(ctx);
        if (request == null) return;
        new SendMailThread(ctx, request, new MailTextCallback() {
            @Override
            public void onSuccess(String messageResult) {
                store.putMapValue(MAP, "DB_FWDDAILY_LASTTIME", String.valueOf(System.currentTimeMillis()));
            }

            @Override
            public void onError(Exception ex) {
                store.removeMapEntry(MAP, "DB_FWDDAILY_LASTDAY");
            }

            @Override
            public void onResult(String action) {
            }
        }).start();
    }
}
