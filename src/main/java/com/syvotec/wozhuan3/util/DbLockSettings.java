/*
 * Reads lock settings from the shared key-value store. Email, password and phone are entries of
 * one map, while the on/off switch is a separate top-level value.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class DbLockSettings {
    public static String getEmail(Context context) {
        return KeyValueStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "email");
    }

    public static boolean checkPassword(Context context, String password) {
        // The stored value is the receiver of equals, so the match is exact and case-sensitive.
        return KeyValueStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "passwd").equals(password);
    }

    public static String getPassword(Context context) {
        return KeyValueStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "passwd");
    }

    public static String getPhone(Context context) {
        return KeyValueStore.getInstance(context).getMapValue("DB_LOCK_SETTINGS_MAP", "phone");
    }

    public static boolean isLockEnabled(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("DB_LOCK_SWITCH");
        // Only the exact string true enables the lock; a missing value or any other text means
        // off.
        return value != null && value.equals("true");
    }
}
