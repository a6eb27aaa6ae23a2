package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * The user's web account and web-forward settings, kept in KeyValueStore.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getWebUserName(Context context) {
        return KeyValueStore.getInstance(context).getValue("FWD_WEB_USER_NAME");
    }

    public static String getWebPasswd(Context context) {
        return KeyValueStore.getInstance(context).getValue("FWD_WEB_USER_PASSWD");
    }

    public static boolean isRegistered(Context context) {
        return StringUtil.hasText(getWebUserName(context)) && StringUtil.hasText(getWebPasswd(context));
    }

    public static boolean isWebAllFwd(Context context) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("FWD_WEB_ALL_SWITCH"));
    }

    public static boolean isWebWifiSet(Context context) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("FWD_WEB_WIFI_SWITCH"));
    }

    public static void setNetworkFlag(Context context, boolean on) {
        KeyValueStore.getInstance(context).putValue("DB_NETWORK_FLAG", String.valueOf(on));
    }

    /**
     * Whether the message has gone to the web (FWD_WEB_STATUS_MAP, keyed by message key).
     */
    public static boolean getWebForwardState(Context context, String msgKey) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getMapValue("FWD_WEB_STATUS_MAP", msgKey));
    }

    /**
     * Clears the message's web-forward state, so that forwarding it again sends it to the web too.
     */
    public static void clearWebForwardState(Context context, MessageIn msg) {
        KeyValueStore.getInstance(context).removeMapEntry("FWD_WEB_STATUS_MAP", msg.getKey());
    }
}
