package com.syvotec.wozhuan3;

import android.app.Application;
import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.WxForwardHelper;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.MsgFwdStateStore;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StartupPolicy;
import com.syvotec.wozhuan3.util.StatCollector;

/**
 * Processes a forward request that is not an SMS (an app notification, a missed call, the battery
 * notice): processing state, the forward switch and free tier, then each channel of its targets.
 */
public class ForwardProcessor {
    private static final Object lock = new Object();
    private final Application app;

    public ForwardProcessor(Application app) {
        this.app = app;
    }

    public void processForward(Context context, MsgFwdRequest mfr) {
        if (mfr == null || mfr.getTarget() == null) return;
        synchronized (lock) {
            if (MsgFwdStateStore.isProcessing(context, mfr) || MsgFwdStateStore.isProcessed(context, mfr)) {
                AppLogger.logToFile(context, "mfr " + mfr.getKey() + " already processed, skipped");
                return;
            }
            MsgFwdStateStore.markProcessing(context, mfr);
        }
        try {
            IncludeTargetsBean target = mfr.getTarget();
            if (!StartupPolicy.isSwitchOn(context) || LicenseManager.isLongUnregistered(context)) {
                AppLogger.logToFile(context, "forwarding off or free forwards used up, mfr " + mfr.getKey() + " not forwarded");
            } else {
                if (target.isFwdToSMS()) {
                    SmsForwarder.forwardRequest(context, mfr);
                    for (String to : SmsForwarder.splitTargets(target.getFwdToSMSTargets())) {
                        StatCollector.recordSmsFwd(context, SmsForwarder.buildLog(mfr.getFrom(), to, null, mfr.getContent(), "notif"));
                    }
                }
                if (target.isFwdToEmail() && StringUtil.hasText(target.getFwdToEmailTargets())) {
                    EmailSender.sendSmsEmail(context, asMessage(mfr), target.getFwdToEmailTargets());
                }
                if (target.isFwdToWx() && StringUtil.hasText(target.getFwdToWxTargets())) {
                    WxForwardHelper.forwardMsgToWx(context, mfr);
                }
            }
            MsgFwdStateStore.markProcessed(context, mfr);
        } catch (Exception e) {
            AppLogger.logError("process mfr " + mfr.getKey() + " failed", e);
        } finally {
            MsgFwdStateStore.clearProcessing(context, mfr);
        }
    }

    /** The request as a message, for the e-mail channel. */
    private static MessageIn asMessage(MsgFwdRequest mfr) {
        MessageIn mi = new MessageIn();
        mi.setKey(mfr.getKey());
        mi.setMessageId(mfr.getKey());
        mi.setFromAddress(mfr.getFrom());
        mi.setBody(mfr.getContent());
        mi.setRecvDate(mfr.getRecvTime());
        return mi;
    }
}
