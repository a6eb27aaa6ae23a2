/*
 * Detects an SMS that arrives again within ten seconds of an earlier one with the same getKey2()
 * value, using receive times stored in a KeyValueStore map.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * 短信缓存去重逻辑。
 */
public final class SmsBufferDedup {

    private SmsBufferDedup() {
    }

    private static void resetState(Context ctx) {
    }

    /**
     * Compares the stored time with this message's time. A stored 1000000 and a new 1005000 differ
     * by 5000 ms and count as a duplicate, while 1015000 does not. A missing entry, or an
     * exception such as an unparsable stored value, gives false.
     */
    public static boolean isDuplicateSms(Context ctx, MessageIn mi) {
        String key = mi.getKey2();
        boolean result = false;
        try {
            KeyValueStore store = KeyValueStore.getInstance(ctx);
            String previous = store.getMapValue("DB_TODAY_SMS_BUFFER_MAP", key);
            if (StringUtil.hasText(previous)) {
                long recv = Long.parseLong(previous);
                // 与上次接收时间相差不足 10 秒视为重复
                if (Math.abs(recv - mi.getRecvDate()) < 10000) {
                    AppLogger.logToFile(ctx, "tsb find too close mi:" + mi.getKey() + "," + recv + "," + mi.getRecvDate());
                    result = true;
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                resetState(ctx);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Overwrites the entry with this message's time. Call isDuplicateSms before recording, because
     * recording first makes the difference 0 and marks the message as its own duplicate.
     */
    public static void recordSmsBuffer(Context ctx, MessageIn mi) {
        String value = String.valueOf(mi.getRecvDate());
        try {
            String key = mi.getKey2();
            KeyValueStore store = KeyValueStore.getInstance(ctx);
            store.putMapValue("DB_TODAY_SMS_BUFFER_MAP", key, value);
        } catch (Exception ignored) {
        }
    }
}
