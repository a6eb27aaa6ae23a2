package com.syvotec.wozhuan3.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.prefs.SmsProviderWriter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 直接通过 SmsManager 发送转发短信
 */

public class SmsForwarder2 {
    private static SmsDbHelper smsStore;
    private static Object lock = new Object();

    /**
     * 将转发请求发送到其所有短信目标
     */
    public static void forwardRequest(Context context, MsgFwdRequest mfr) {
        if (mfr == null) {
            return;
        }

        String dest = mfr.getTarget().getFwdToSMSTargets();
        if (StringUtil.isBlank(dest)) {
            AppLogger.log("warning,no target found for mfr forwarding." + mfr);
            return;
        }
        String[] targets = dest.split(" ");
        for (String target : targets) {
            sendToTarget(mfr, target, context);
        }

    }

    public static void saveSms(Context context, SMS sms) {
        if (smsStore == null) {
            smsStore = new SmsDbHelper(context);
        }
        sms.set_threadID(smsStore.threadIdForAddress(sms.get_address()));
        smsStore.insertSms(sms);
        SmsProviderWriter.saveSent(context, sms);
    }

    private static void copyToSentBox(Context context, String text, String dest) {
        String saveSent = KeyValueStore.getInstance(context).getValue("FWD_TO_SENTBOX");
        if (saveSent != null && Boolean.valueOf(saveSent)) {
            SmsForwarder.insertSentSms(context, dest, text);
        }
    }

    /**
     * 向某个地址发送短信
     */
    private static void sendToTarget(MsgFwdRequest mfr, String destNum, Context context) {
        synchronized (lock) {
            boolean realSent = false;
            String text = mfr.getContent();

            int msgLength = 70;
            boolean splitLongSms = false;
            String splitFlag = KeyValueStore.getInstance(context).getValue("split_long_sms");
            if (splitFlag != null && splitFlag.length() > 0) {
                try {
                    splitLongSms = Boolean.parseBoolean(splitFlag);
                } catch (Exception ignored) {

                }
            }
            if (splitLongSms && text.length() > msgLength) {

                if (text.length() > msgLength) {
                    String[] messages = splitMessage(text);
                    for (String msg : messages) {
                        if (sendSmsParts(mfr.getKey(), msg, destNum, context)) {
                            realSent = true;
                        }
                    }
                }

            } else {
                AppLogger.logToFile(context, "short message ,real send now :" + mfr.getKey());
                if (sendSmsParts(mfr.getKey(), mfr.getContent(), destNum, context)) {
                    realSent = true;
                }
            }

            String msg;
            if (realSent == true) {
                copyToSentBox(context, mfr.getContent(), destNum);
                msg = "mfr " + mfr.getKey() + " forwarded to " + destNum;
                AppLogger.logToFile(context, msg);
            }
        }

    }

    private static boolean sendSmsParts(String key, String messageBody, String number, Context context) {
        String message = null;
        if (messageBody != null && messageBody.trim().length() > 0) {
            message = messageBody;
        }
        if (message != null) {
            messageBody = message;
        }

        final SmsManager smsManager = SmsManager.getDefault();

        ArrayList<String> parts;
        try {
            parts = smsManager.divideMessage(messageBody);
            AppLogger.logToFile(context, "divided parts=" + parts.size() + ",for mfr:" + key);
        } catch (Exception e) {
            parts = new ArrayList<String>();
            parts.add(messageBody);
            AppLogger.logToFile(context, "divided2 parts=" + parts.size() + ",for mfr:" + key);
        }

        AppLogger.logToFile(context, "really sending sms from " + key + " to " + number + ",content:" + messageBody);

        final int numParts = parts.size();

        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();

        for (int i = 0; i < numParts; i++) {
            // we want to know when the last part of a message has been
            // sent.
            final Intent intent = new Intent("com.wozhuan.SMS_SENT");
            if (i == numParts - 1) {
                intent.putExtra("LAST_PART", "true");
                intent.putExtra("message", messageBody);
                intent.putExtra("toPhoneNumber", number);
            }
            sentIntents.add(PendingIntent.getBroadcast(context, (int) Calendar.getInstance().getTimeInMillis() + i,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT));
        }

        // Send the message(s)
        smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);

        return true;

    }

    private static String[] splitMessage(String message) {
        int messageLength = message.length();
        int messageNum = messageLength % 70 == 0 ? messageLength / 70 : (messageLength / 70) + 1;
        String[] messages = new String[messageNum];
        for (int i = 0; i < messageNum; i++) {
            if (i < messageNum - 1) {
                messages[i] = message.substring(i * 70, (i + 1) * 70);
            } else {
                messages[i] = message.substring(i * 70, messageLength);
            }
        }
        return messages;
    }

}
