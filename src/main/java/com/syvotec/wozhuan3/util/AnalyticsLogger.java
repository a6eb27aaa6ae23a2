/*
 * Sends named events to Firebase Analytics with optional string parameters. Every public entry
 * point builds a String map and passes it to logEventWithMap, which copies the map into a Bundle
 * and logs it. Exceptions raised while getting the Firebase instance or logging are swallowed, so
 * a logging failure does not reach the caller.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {
    private static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(Context context, String eventName) {
        logEventWithMap(context, eventName, new HashMap<String, String>());
    }

    /**
     * A null param1 drops the parameter, while a null value1 is sent as an empty string, so
     * ("screen", null) logs screen="".
     */
    public static void logEventWithParam(Context context, String eventName, String param1, String value1) {
        Map<String, String> map = new HashMap<>();
        if (param1 != null) {
            map.put(param1, value1 == null ? "":value1);
        }
        logEventWithMap(context, eventName, map);
    }

    public static void logEventWithTwoParams(Context context, String eventName, String param1, String value1, String param2, String value2) {
        Map<String, String> map = new HashMap<>();
        if (param1 != null) {
            map.put(param1, value1 == null ? "":value1);
        }
        // If param2 equals param1, this put overwrites the first value in the map.
        if (param2 != null) {
            map.put(param2, value2 == null ? "":value2);
        }
        logEventWithMap(context, eventName, map);
    }

    public static void logEventWithMap(Context context, String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        fillBundle(bundle, params);
        try {
            getFirebaseAnalytics(context).logEvent(eventName, bundle);
        } catch (Exception ignored) {
        }
    }

    private static void fillBundle(Bundle bundle, Map<String, String> map) {
        // A null or empty map leaves the bundle empty, and the event is logged without parameters.
        if (map == null || map.size() == 0) {
            return;
        }
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
    }
}
