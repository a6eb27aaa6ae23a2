/*
 * Tracks per-request forwarding state in two KeyValueStore maps keyed by MsgFwdRequest.getKey():
 * one marks a request as in progress, the other as finished.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class MsgFwdStateStore {
    /**
     * Removes only the in-progress entry; the processed entry stays in place.
     */
    public static void clearProcessing(Context context, MsgFwdRequest msgFwdRequest) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.removeMapEntry("DB_MFR_PROCESSING_MAP", msgFwdRequest.getKey());
    }

    /**
     * Only the exact stored text "true" counts; a missing, blank or other value reads as not
     * processed.
     */
    public static boolean isProcessed(Context context, MsgFwdRequest msgFwdRequest) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String value = kvs.getMapValue("DB_MFR_PROCESS_MAP", msgFwdRequest.getKey());
        return StringUtil.hasText(value) && value.equals("true");
    }

    public static boolean isProcessing(Context context, MsgFwdRequest msgFwdRequest) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String value = kvs.getMapValue("DB_MFR_PROCESSING_MAP", msgFwdRequest.getKey());
        return StringUtil.hasText(value) && value.equals("true");
    }

    /**
     * Nothing in this class removes processed entries, so a key stays marked once this runs.
     */
    public static void markProcessed(Context context, MsgFwdRequest msgFwdRequest) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putMapValue("DB_MFR_PROCESS_MAP", msgFwdRequest.getKey(), "true");
    }

    public static void markProcessing(Context context, MsgFwdRequest msgFwdRequest) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putMapValue("DB_MFR_PROCESSING_MAP", msgFwdRequest.getKey(), "true");
    }
}
