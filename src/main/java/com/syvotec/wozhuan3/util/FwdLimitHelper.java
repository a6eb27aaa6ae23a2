package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * The user's monthly forward cap (FWD_SECURITY_SETTINGS_MAP): the count, the automatic switch-off
 * and the warning by SMS / e-mail, each done once a month.
 */
public class FwdLimitHelper {
    private static final String MAP = "FWD_SECURITY_SETTINGS_MAP";

    private static String get(Context context, String key) {
        return KeyValueStore.getInstance(context).getMapValue(MAP, key);
    }

    private static void put(Context context, String key, String value) {
        KeyValueStore.getInstance(context).putMapValue(MAP, key, value);
    }

    public static int getFwdSecurityCount(Context context) {
        try {
            return Integer.parseInt(get(context, "count"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isFwdSecurityAutoControlOn(Context context) {
        return Boolean.parseBoolean(get(context, "autoControlSwitch"));
    }

    public static boolean isFwdSecurityNotifyOn(Context context) {
        return Boolean.parseBoolean(get(context, "notifySwitch"));
    }

    public static String getNotifyEmail(Context context) {
        return get(context, "notifyEmail");
    }

    public static String getNotifyPhone(Context context) {
        return get(context, "notifyPhone");
    }

    public static boolean isAutoClosed(Context context) {
        return StatCollector.monthKey().equals(get(context, "autoClosedMonth"));
    }

    public static void markAutoClosed(Context context) {
        put(context, "autoClosedMonth", StatCollector.monthKey());
    }

    static void clearAutoClosed(Context context) {
        KeyValueStore.getInstance(context).removeMapEntry(MAP, "autoClosedMonth");
    }

    public static boolean isWarnSent(Context context) {
        return StatCollector.monthKey().equals(get(context, "warnSentMonth"));
    }

    /** Called once the warning went out: no other warning this month. */
    public static void clearWarnFlag(Context context) {
        put(context, "warnSentMonth", StatCollector.monthKey());
    }

    public static void applySecurityConfig(Context context, int count, String email, String phone,
                                           boolean autoControlOn, boolean notifyOn) {
        put(context, "count", String.valueOf(count));
        put(context, "notifyEmail", email == null ? "" : email);
        put(context, "notifyPhone", phone == null ? "" : phone);
        put(context, "autoControlSwitch", String.valueOf(autoControlOn));
        put(context, "notifySwitch", String.valueOf(notifyOn));
    }
}
