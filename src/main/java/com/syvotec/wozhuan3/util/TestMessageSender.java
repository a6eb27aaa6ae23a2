package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * The app's own test SMS: a message from the given number goes into the same pipeline as a
 * received SMS (SO_CHANGED_MI), so the rules and channels forward it.
 */
public class TestMessageSender {

    public static void broadcastTestMessage(Context context, String from, String body) {
        long now = System.currentTimeMillis();
        MessageIn mi = new MessageIn();
        mi.setMessageId("test" + now);
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(now);
        mi.setMyRecvDate(now);
        mi.setType(0);
        BroadcastHelper.sendBroadcastWithExtra(context, "com.syvotec.wozhuan3.SO_CHANGED_MI", new Gson().toJson(mi));
    }
}
