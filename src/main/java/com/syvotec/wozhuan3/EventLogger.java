package com.syvotec.wozhuan3;

import android.content.Context;
import android.util.Log;

import com.syvotec.wozhuan3.util.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event and error log: each entry goes to logcat and, once init has given it the
 * application, to AnalyticsLogger.
 */
public final class EventLogger {
    private static final String TAG = "WoZhuan2";
    private static Context appContext;

    private EventLogger() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void logSimpleEvent(String eventName) {
        logEventWithProps(eventName, null);
    }

    public static void logEvent(String eventName) {
        logEventWithProps(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, String> props) {
        logEventWithProps(eventName, props);
    }

    public static void logEventWithProps(String eventName, Map<String, String> props) {
        Log.i(TAG, "event " + eventName + (props == null ? "" : " " + props));
        if (appContext != null) {
            AnalyticsLogger.logEventWithMap(appContext, eventName, props == null ? new HashMap<String, String>() : props);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
        Map<String, String> props = new HashMap<>();
        props.put("tag", String.valueOf(tag));
        props.put("msg", String.valueOf(msg));
        props.put("error", String.valueOf(t));
        if (appContext != null) {
            AnalyticsLogger.logEventWithMap(appContext, "app_error", props);
        }
    }
}
