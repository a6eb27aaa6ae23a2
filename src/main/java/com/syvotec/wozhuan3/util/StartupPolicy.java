package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * The forward switch ("autoswitch", on by default) and whether the core services may start.
 */
public class StartupPolicy {

    public static boolean isSwitchOn(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("autoswitch");
        return value == null || Boolean.parseBoolean(value);
    }

    /** Stores the switch; turning it on by hand clears this month's automatic switch-off. */
    public static boolean applySwitch(boolean on, Context context) {
        KeyValueStore.getInstance(context).putValue("autoswitch", String.valueOf(on));
        if (on) {
            FwdLimitHelper.clearAutoClosed(context);
        }
        return isSwitchOn(context);
    }

    /**
     * The services run while the app is not disabled by the server and forwarding is on, or
     * remote control is, so that an SMS command can switch forwarding back on.
     */
    public static boolean isAllowed(Context context) {
        return !App.isAppDisabled(context)
                && (isSwitchOn(context) || RemoteControlHelper.isRemoteControlEnabled(context));
    }
}
