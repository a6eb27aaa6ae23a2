/*
 * Loads one page of thread summaries for a phone number from SmsDbHelper and never returns null. A
 * null result gives an empty list, and so does any exception, which is logged first.
 */
package com.syvotec.wozhuan3.utm.lookup;

import android.content.Context;

import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SmsQueryHelper {
    public static List<SMS> queryMessages(Context context, String phoneNumber, int currentPage) {
        try {
            SmsDbHelper smsDbHelper = new SmsDbHelper(context);
            List<SMS> summaries = smsDbHelper.getThreadSummaries(phoneNumber, currentPage);
            if (summaries == null) {
                return new ArrayList<SMS>();
            }
            return summaries;
        } catch (Exception e) {
            // Logs the exception with an empty message and swallows it, so the caller cannot tell
            // a failure from an empty page.
            AppLogger.logError("", e);
        }
        return new ArrayList<SMS>();
    }
}
