/*
 * Writes messages into the system SMS content provider as inbox or sent entries. saveInbox and
 * saveSent take the fields of an SMS object, turn its datetime text into epoch milliseconds, and
 * pass them to insertSms, which picks the provider URI.
 */
package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.TimeUtils;

public class SmsProviderWriter {
    /** The provider row written, or null when none is. */
    public static Uri saveInbox(Context ctx, SMS sms) {
        // From KitKat on, only the default SMS app may write to the provider. On those versions
        // nothing is tried unless this app holds that role.
        if (AppHelper.getSdkInt(ctx) >= Build.VERSION_CODES.KITKAT
                && !AppHelper.isDefaultSmsApp(ctx)) {
            return null;
        }
        return insertSms(ctx, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), TimeUtils.parseStandardDateTime(sms.get_datetime())
                , "inbox");

    }

    /**
     * type must be "sent" or "inbox", ignoring case. Anything else writes nothing and returns
     * null. Provider exceptions are caught and also return null; else the row written.
     */
    private static Uri insertSms(Context ctx, String address, String body, String readed,
                                     long dateSent,
                                     String type) {
        Uri saved = null;
        if (!StringUtil.isBlank(type)) {
            // "sent" is compared after trimming and "inbox" without trimming, so " inbox" is
            // rejected.
            if ((type.trim().equalsIgnoreCase("sent")
                    || (type.equalsIgnoreCase("inbox")))) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("address", address);
                    values.put("body", body);
                    values.put("read", readed);
                    values.put("date", dateSent);
                    values.put("protocol", "0");
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uri = Telephony.Sms.Sent.CONTENT_URI;
                        // Only the exact lowercase "inbox" selects the inbox URI. Any other
                        // accepted spelling, such as "Inbox", goes to the Sent URI.
                        if (type.equals("inbox")) {
                            uri = Telephony.Sms.Inbox.CONTENT_URI;
                        }
                        saved = ctx.getContentResolver().insert(uri, values);
                    } else {
                        // Before KitKat, the type text itself becomes the last path segment of the
                        // provider URI.
                        Uri smsWriterUri = Uri.parse("content://sms/" + type);
                        saved = ctx.getContentResolver().insert(smsWriterUri, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = null;
                }
            }
        }
        return saved;
    }

    /**
     * The inserted row is not returned. Unlike saveInbox, this method makes no default-app check
     * before writing.
     */
    public static void saveSent(Context ctx, SMS sms) {

        insertSms(ctx, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), TimeUtils.parseStandardDateTime(sms.get_datetime())
                , "sent");


    }
}
