package com.syvotec.wozhuan3.prefs;

import android.content.Context;

import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.SmsBufferDedup;
import com.syvotec.wozhuan3.util.WxForwardHelper;

/**
 * Tracks per-message state in two KeyValueStore maps keyed by MessageIn.getKey().
 * MSG_PROCESSING_MAP holds messages while they are handled, and MSG_PROCESSED_MAP holds them once
 * handled.
 * MSG_PROCESS_STATE_MAP_BY_CONTENT holds them by sender and text (getKey2), read when the forward
 * state is judged by content.
 */
public class MessageProcessState {

    private static Context context;
    private static MessageProcessState instance;

    private MessageProcessState() {
        // 预先初始化数据库与键值存储
        DatabaseManager.getInstance(context);
        KeyValueStore.getInstance(context);
    }

    // 单例实现
    public static MessageProcessState getInstance(Context context) {
        if (context != null) {
            MessageProcessState.context = context;
            if (instance == null) {
                instance = new MessageProcessState();
            }
        }
        return instance;
    }

    /**
     * The buffer entry and processed flag are set before the processing flag is cleared, so at no
     * step is the message in neither map.
     */
    public void markProcessed(Context ctx, MessageIn msg) {
        SmsBufferDedup.recordSmsBuffer(ctx, msg);
        KeyValueStore.getInstance(ctx).putMapValue("MSG_PROCESSED_MAP", msg.getKey(), "true");
        KeyValueStore.getInstance(ctx).putMapValue("MSG_PROCESS_STATE_MAP_BY_CONTENT", msg.getKey2(), "true");
        KeyValueStore.getInstance(ctx).removeMapEntry("MSG_PROCESSING_MAP", msg.getKey());
    }

    /**
     * Clears the processed flag and the buffer entry (keyed by getKey2, not getKey), then the
     * message's web, WeChat and e-mail forward marks, so that it can be forwarded again. It uses
     * the context from the latest non-null getInstance call.
     */
    public void resetForwardState(MessageIn msg) {
        KeyValueStore.getInstance(this.context).removeMapEntry("MSG_PROCESSED_MAP", msg.getKey());
        KeyValueStore.getInstance(this.context).removeMapEntry("MSG_PROCESS_STATE_MAP_BY_CONTENT", msg.getKey2());
        KeyValueStore.getInstance(this.context).removeMapEntry("DB_TODAY_SMS_BUFFER_MAP", msg.getKey2());
        DeviceInfo.clearWebForwardState(this.context, msg);
        WxForwardHelper.clearSentMap(this.context, msg);
        EmailSender.clearEmailForwarded(this.context, msg);
    }

    public void clearProcessing(String msgKey) {
        KeyValueStore.getInstance(context).removeMapEntry("MSG_PROCESSING_MAP", msgKey);
    }


    /**
     * Only the stored text "true" counts as processed. Otherwise SmsBufferDedup decides, and a
     * duplicate found there is logged and reported as processed.
     */
    public boolean isProcessed(MessageIn msg) {
        boolean procecssedFlag = false;
        String flagStatus = KeyValueStore.getInstance(context).getMapValue("MSG_PROCESSED_MAP", msg.getKey());
        if (flagStatus != null) {
            procecssedFlag = Boolean.parseBoolean(flagStatus);
        }
        // With FWDSTATE_BY_CONTENT_SWITCH on, the same sender and text processed before counts too.
        if (!procecssedFlag && Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("FWDSTATE_BY_CONTENT_SWITCH"))) {
            procecssedFlag = Boolean.parseBoolean(KeyValueStore.getInstance(context).getMapValue("MSG_PROCESS_STATE_MAP_BY_CONTENT", msg.getKey2()));
        }

        if (!procecssedFlag) {
            if (SmsBufferDedup.isDuplicateSms(context, msg)) {
                procecssedFlag = true;
                AppLogger.logToFile(context, "message " + msg.getFromAddress() + "," + msg.getBody() + " already processed currentMin.");
            }
        }
        return procecssedFlag;
    }

    public boolean isProcessing(String msgKey) {
        boolean processing = false;
        String flagStatus = KeyValueStore.getInstance(context).getMapValue("MSG_PROCESSING_MAP", msgKey);
        if (flagStatus != null) {
            processing = Boolean.parseBoolean(flagStatus);
        }
        return processing;
    }


    public void markProcessing(String msgKey) {
        KeyValueStore.getInstance(context).putMapValue("MSG_PROCESSING_MAP", msgKey, "true");
    }
}
