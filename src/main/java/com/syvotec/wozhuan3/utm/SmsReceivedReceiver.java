package com.syvotec.wozhuan3.utm;

import android.content.Context;
import android.content.Intent;

import com.syvotec.wozhuan3.util.AppHelper;

/**
 * SMS_RECEIVED, for while the app is not the default SMS app: then it gets no SMS_DELIVER, and
 * the message takes the same path. As the default app it is skipped, so no SMS is taken twice.
 */
public class SmsReceivedReceiver extends SMSDeliverReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppHelper.isDefaultSmsApp(context)) return;
        super.onReceive(context, intent);
    }
}
