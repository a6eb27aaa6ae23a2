package com.syvotec.wozhuan3.task;

import android.content.Context;

import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.util.SmsForwarder;

/** Deletes one message from the SMS provider off the main thread. */
public class DeleteSmsThread extends Thread {
    private final ISMS sms;
    private final Context context;

    public DeleteSmsThread(ISMS sms, Context context) {
        this.sms = sms;
        this.context = context;
    }

    @Override
    public void run() {
        SmsForwarder.deleteSmsByUri(context, sms.getMessageId());
    }
}
