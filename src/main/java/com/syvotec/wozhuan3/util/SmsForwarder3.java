package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.domain.Rule;

/**
 * The plain SMS engine that the WeChat and net-push fallbacks use when their send timed out: the
 * ready text goes to the target by SMS and is marked forwarded under the message key.
 */
public class SmsForwarder3 {

    public static void forwardRaw(String from, String to, String body, String smsKey, Context context,
                                  boolean record, Rule rule) {
        if (to == null || body == null) return;
        SmsForwarder.sendSmsSimple(context, body, to);
        SmsForwarder.markForwarded(context, smsKey, to);
        if (record) {
            StatCollector.recordSmsFwd(context, SmsForwarder.buildLog(from, to,
                    rule == null ? null : rule.getDescription(), body, "sms"));
        }
        AppLogger.logToFile(context, "raw sms forward of " + smsKey + " to " + to);
    }
}
