/*
 * Sends in-process broadcasts through LocalBroadcastManager, so only receivers registered inside
 * this app get them. Every public method ends in one of the two senders. Each sender returns
 * LocalBroadcastManager's result, which is true only when at least one receiver matched the
 * action. Any exception is logged and reported as false.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class BroadcastHelper {

    public static boolean sendNetworkChanged(Context context) {
        return sendBroadcast(context, "com.syvotec.wozhuan3.NETWORK_CHANGED");
    }

    public static boolean sendBroadcast(Context context, String action) {
        return sendBroadcastWithExtras(context, action, new HashMap<String, String>());
    }

    public static boolean sendBroadcastWithExtras(Context context, String action, Map<String, String> extras) {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(action);
            // The intent always carries its own action as an extra under the action's name. A
            // caller's extra with that same key overwrites it.
            intent.putExtra(action, action);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    intent.putExtra(key, extras.get(key));
                }
            }
            return localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("", e);
            return false;
        }
    }

    public static boolean sendBroadcastWithExtra(Context context, String action, String extra) {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(action);
            // Here the single extra takes the action as its key, so receivers read it by the
            // action string.
            intent.putExtra(action, extra);
            return localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("", e);
            return false;
        }
    }
}
