package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/** The notification-forward settings, stored as JSON under DB_NOTIF_FWD_SETTINGS. */
public class NotifSettingsStore {
    private static final String KEY = "DB_NOTIF_FWD_SETTINGS";
    private static final Gson gson = new Gson();

    public static FwdNotifSettings load(Context context) {
        String json = KeyValueStore.getInstance(context).getValue(KEY);
        return StringUtil.hasText(json) ? gson.fromJson(json, FwdNotifSettings.class) : null;
    }

    public static void save(Context context, FwdNotifSettings settings) {
        saveSettingsJson(context, gson.toJson(settings));
    }

    public static void saveSettingsJson(Context context, String json) {
        KeyValueStore.getInstance(context).putValue(KEY, json);
    }
}
