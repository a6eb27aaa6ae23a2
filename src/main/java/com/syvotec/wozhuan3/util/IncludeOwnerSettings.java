/*
 * Persists one on/off switch in KeyValueStore as the text "true" or "false" and reads it back,
 * treating a missing or empty value as off.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class IncludeOwnerSettings {
    public static final String DB_FWD_INCLUDEOWNER_SWITCH = "DB_FWD_INCLUDEOWNER_SWITCH";

    public static void setIncludeOwner(Context context, boolean include) {
        KeyValueStore.getInstance(context).putValue(DB_FWD_INCLUDEOWNER_SWITCH, String.valueOf(include));
    }

    public static boolean isIncludeOwner(Context context) {
        String value = KeyValueStore.getInstance(context).getValue(DB_FWD_INCLUDEOWNER_SWITCH);
        if (StringUtil.isNotEmpty(value)) {
            // parseBoolean yields true only for "true" in any letter case, so any other stored
            // text reads as off.
            return Boolean.parseBoolean(value);
        }
        return false;  // off by default
    }
}
