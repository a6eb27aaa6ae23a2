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
    public static void saveInbox(Context ctx, SMS sms) {
        // From KitKat on, only the default SMS app may write to the system SMS provider, so the
        // inbox write is skipped otherwise.
        if (AppHelper.getSdkInt(ctx) >= Build.VERSION_CODES.KITKAT
                && !AppHelper.isDefaultSmsApp(ctx)) {
            return;
        }
        insertSms(ctx, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), TimeUtils.parseStandardDateTime(sms.get_datetime())
                , "inbox");

    }

    /**
     * type must be "sent" or "inbox", ignoring case. Anything else writes nothing and returns
     * false. Provider exceptions are caught and also return false.
     */
    private static boolean insertSms(Context ctx, String address, String body, String readed,
                                     long dateSent,
                                     String type) {
        boolean isSaveOK = false;
        if (!StringUtil.isBlank(type)) {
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
                        if (type.equals("inbox")) {
                            uri = Telephony.Sms.Inbox.CONTENT_URI;
                        }
                        ctx.getContentResolver().insert(uri, values);
                    } else {
                        Uri smsWriterUri = Uri.parse("content://sms/" + type);
                        ctx.getContentResolver().insert(smsWriterUri, values);
                    }
                    isSaveOK = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSaveOK = false;
                }
            }
        }
        return isSaveOK;
    }

    /**
     * Unlike saveInbox, this method does not check whether the app is the default SMS app.
     */
    public static void saveSent(Context ctx, SMS sms) {

        insertSms(ctx, sms.get_address(), sms.get_msg_body(), String.valueOf(sms.get_readState()), TimeUtils.parseStandardDateTime(sms.get_datetime())
                , "sent");


    }
}
