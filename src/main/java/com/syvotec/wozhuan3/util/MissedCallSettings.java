/*
 * Reads and writes missed-call forwarding settings in KeyValueStore: a JSON-encoded target bean,
 * boolean switches stored as "true"/"false" text, and a per-call forwarded marker.
 * updateFwdTargets merges into the saved bean by way of getFwdTargets and saveFwdTargets, so
 * earlier target settings carry over between calls.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MissedCall;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class MissedCallSettings {
    /**
     * This shared Gson encodes and decodes the IncludeTargetsBean stored under
     * DB_MISSED_CALL_FWD_TARGETS.
     */
    private static Gson gson = new Gson();

    /**
     * Returns null when nothing usable is stored, so callers must handle an unset configuration.
     */
    public static IncludeTargetsBean getFwdTargets(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String targetJson = kvs.getValue("DB_MISSED_CALL_FWD_TARGETS");
        if (StringUtil.hasText(targetJson)) {
            return gson.fromJson(targetJson, IncludeTargetsBean.class);
        }
        return null;
    }

    public static void saveFwdTargets(Context context, IncludeTargetsBean fwdTargets) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putValue("DB_MISSED_CALL_FWD_TARGETS", gson.toJson(fwdTargets));
    }

    /**
     * The map key is the number and the call time joined with no separator; for example, "5551234"
     * and 1700 give "55512341700".
     */
    public static void markCallForwarded(Context context, MissedCall missedCall) {
        String key = missedCall.getFromNumber() + missedCall.getCallTime();
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putMapValue("MISSED_CALL_FWD_STATE_MAP", key, "true");
    }

    /**
     * Only non-blank arguments change the bean. A blank argument leaves that channel's existing
     * flag and targets as they were, so this method can turn a channel on but never turns one off.
     */
    public static void updateFwdTargets(Context context, String targetsSms, String targetsEmail) {
        IncludeTargetsBean targets = getFwdTargets(context);
        if (targets == null) {
            targets = new IncludeTargetsBean();
        }
        if (targetsSms != null && StringUtil.hasText(targetsSms)) {
            targets.setFwdToSMS(true);
            targets.setFwdToSMSTargets(targetsSms);
        }
        if (targetsEmail != null && StringUtil.hasText(targetsEmail)) {
            targets.setFwdToEmail(true);
            targets.setFwdToEmailTargets(targetsEmail);
        }
        saveFwdTargets(context, targets);
    }

    public static void setHangupEnabled(Context context, boolean enabled) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putValue("DB_MISSED_CALL_HANGUP", String.valueOf(enabled));
    }

    /**
     * A missing or blank value reads as false. Boolean.parseBoolean accepts "true" in any case and
     * treats any other text as false.
     */
    public static boolean isHangupEnabled(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String value = kvs.getValue("DB_MISSED_CALL_HANGUP");
        if (StringUtil.hasText(value)) {
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    /**
     * Unlike the other getters, this one skips the hasText check. A null value becomes "false",
     * and an empty string also parses to false.
     */
    public static boolean isFwdSwitchOn(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String val = kvs.getValue("MISSED_CALL_FWD_SWITCH");
        return Boolean.parseBoolean(val != null ? val : "false");
    }

    public static boolean isOnlyInContact(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String onlyInContactStr = kvs.getValue("DB_MISSED_CALL_ONLY_IN_CONTACT");
        if (StringUtil.hasText(onlyInContactStr)) {
            return Boolean.parseBoolean(onlyInContactStr);
        }
        return false;
    }


}
