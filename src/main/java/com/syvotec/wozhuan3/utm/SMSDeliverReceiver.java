/*
 * Handles an incoming SMS broadcast by decoding the PDUs in the intent and joining them into one
 * text per sender. Each text is saved to the local SmsDbHelper database and to the phone's SMS
 * inbox through SmsProviderWriter, shown as a notification, and then sent to the rest of the app
 * as JSON. onReceive drives this whole path, and parseSmsPdus supplies its map of sender to body.
 * storeAndBroadcast runs last because it takes its id from the inbox row that the earlier save
 * returns.
 */
package com.syvotec.wozhuan3.utm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.gson.Gson;
import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.prefs.SmsProviderWriter;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.ui.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SMSDeliverReceiver extends BroadcastReceiver {
    /**
     * Shared by every instance of the receiver to turn MessageIn objects into JSON.
     */
    private static Gson gson = new Gson();

    /**
     * Returns null when the intent has no extras or no "pdus" extra; otherwise it returns a map
     * from originating address to text. Parts from the same sender are appended in PDU order, so a
     * long SMS split into three PDUs from one number comes back as one entry with the three bodies
     * joined, while parts from two numbers give two entries.
     */
    private static Map<String, String> parseSmsPdus(Intent intent) {
        // 第一部分：获取接收的短信内容
        Bundle bundle = intent.getExtras();
        final String pdus_key = "pdus";
        if (bundle == null || !bundle.containsKey(pdus_key)) {
            return null;
        }
        Object[] pdus = (Object[]) bundle.get(pdus_key);
        if (pdus == null) return null;

        int length = pdus.length;
        // Sized to the PDU count, which is the most entries the map can hold; a HashMap keeps no
        // sender order, so onReceive may handle senders in any order.
        Map<String, String> messageBodyMap = new HashMap<String, String>(length);
        SmsMessage[] messages = new SmsMessage[length];
        for (int i = 0; i < length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            // 第二部分：将每条短信的内容合并成长短信
            String phoneNumber = messages[i].getOriginatingAddress();
            String messageBody;
            if (!messageBodyMap.containsKey(phoneNumber)) {
                phoneNumber = messages[i].getOriginatingAddress();
                messageBody = messages[i].getMessageBody();
            } else {
                messageBody = messageBodyMap.get(phoneNumber) + messages[i].getMessageBody();
            }
            messageBodyMap.put(phoneNumber, messageBody);
        }

        return messageBodyMap;
    }

    /**
     * Builds a MessageIn from the stored SMS. The parsed date is used for both receive dates, and
     * the result goes out as JSON under the SO_CHANGED_MI action. Its id is that of the phone's
     * provider row (the read and delete marks after forwarding go there), else the local one.
     */
    private void storeAndBroadcast(Context context, SMS msg, Uri inboxRow) {
        MessageIn mi = new MessageIn();
        mi.setRecvDate(TimeUtils.parseDateTime(msg.get_datetime()));
        mi.setMyRecvDate(mi.getRecvDate());
        mi.setBody(msg.get_msg_body());
        mi.setFromAddress(msg.get_address());
        mi.setMessageId(inboxRow != null ? inboxRow.getLastPathSegment() : String.valueOf(msg.get_id()));
        mi.setType(0);
        AppLogger.logToFile(context, "sms receiver got SMS change:" + mi.getMessageId() + ",key:" + mi.getKey() + ",from:"
                + mi.getFromAddress() + "," + mi.getBody() + ",recvDate:" + mi.getRecvDate());
        BroadcastHelper.sendBroadcastWithExtra(context, "com.syvotec.wozhuan3.SO_CHANGED_MI", gson.toJson(mi));
    }


    /**
     * Stamps each SMS with the device's local time of handling, not the time carried in the PDU;
     * storeAndBroadcast later parses this string back into the receive date.
     */
    public String currentTimeString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(System.currentTimeMillis());
    }

    /**
     * Shows the body under the name ContactUtil finds for the sender's number, with MainActivity
     * passed as the notification's target.
     */
    void notifyNewMessage(Context context, String smsPhoneNum, String smsBody) {
        String contactName = ContactUtil.getContactName(context.getContentResolver(), smsPhoneNum);
        //Notify the user
        NotificationHelper.showChannelNotification(context, contactName, smsBody, MainActivity.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> bodyMap = parseSmsPdus(intent);
        // A missing or empty map is only logged, so nothing is stored, notified or broadcast.
        if (bodyMap == null || bodyMap.size() < 1) {
            AppLogger.logToFile(context, "no data received");
            return;
        }
        SmsDbHelper smsDbHelper = new SmsDbHelper(context);
        for (String smsPhoneNum : bodyMap.keySet()) {
            String smsBody = bodyMap.get(smsPhoneNum);
            // The thread id is looked up by address, so texts from the same number land in the
            // same local thread.
            SMS msg = new SMS(smsPhoneNum, smsBody, smsDbHelper.threadIdForAddress(smsPhoneNum), currentTimeString());
            smsDbHelper.insertSms(msg);
            // The provider copy must be written before storeAndBroadcast, which uses the returned
            // row's last path segment as the message id and falls back to the local id when it is
            // null.
            Uri inboxRow = SmsProviderWriter.saveInbox(context, msg);
            notifyNewMessage(context, smsPhoneNum, smsBody);
            storeAndBroadcast(context, msg, inboxRow);
        }
    }
}
