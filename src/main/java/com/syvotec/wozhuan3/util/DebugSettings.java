/*
 * Keeps the debug-log state in one store map: the switch, the time it was turned on and the output
 * file path. AppLogger reads the switch and the path to decide whether, and where, to append log
 * lines.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.prefs.KeyValueStore;

public final class DebugSettings {
    private DebugSettings() {
    }

    public static String getDebugFile(Context context) {
        return KeyValueStore.getInstance(context).getMapValue("DEBUG_STATE_MAP", "debugFile");
    }

    public static String decodeSafely(String path) {
        try {
            // Any failure while decoding yields null instead of an exception.
            return FileIo.decode(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setDebugFile(Context context, String path) {
        // String.valueOf turns a null path into the text null rather than removing the entry.
        KeyValueStore.getInstance(context).putMapValue("DEBUG_STATE_MAP", "debugFile", String.valueOf(path));
    }

    public static void setDebugSwitch(Context context, boolean enabled) {
        KeyValueStore.getInstance(context).putMapValue("DEBUG_STATE_MAP", "switch", String.valueOf(enabled));
        // Turning the switch on stamps the current time for the expiry check; turning it off
        // clears the stamp to an empty string.
        KeyValueStore.getInstance(context).putMapValue("DEBUG_STATE_MAP", "switchOnTime", enabled ? String.valueOf(System.currentTimeMillis()) : "");
    }

    public static boolean isDebugExpired(Context context) {
        if (isDebugOn(context)) {
            String mapValue = KeyValueStore.getInstance(context).getMapValue("DEBUG_STATE_MAP", "switchOnTime");
            // The limit is 8 days: 8 * 24 * 3600000 = 691,200,000 ms, which still fits in an int.
            if (System.currentTimeMillis() - Long.parseLong(mapValue) > 8 * 24 * 3600000) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDebugOn(Context context) {
        String mapValue = KeyValueStore.getInstance(context).getMapValue("DEBUG_STATE_MAP", "switch");
        return mapValue != null && mapValue.equals("true");
    }
}
