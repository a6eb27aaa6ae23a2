package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MissedCall;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.MissedCallSettings;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.TimeUtils;

/**
 * The core service that watches calls: a call that rang and was never answered is a missed call,
 * forwarded to MissedCallSettings' targets (only from contacts when so set). With "hang up" set,
 * a ringing call is ended at once and then counts as missed.
 */
public class WoZhuanService extends Service {
    private CallWatcher watcher;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.startForeground(this, getBaseContext());
        if (watcher == null) {
            watcher = new CallWatcher(getApplicationContext());
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(watcher, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                AppLogger.logError("call watch failed", e);
                watcher = null;
            }
        }
        return START_STICKY;
    }

    private static class CallWatcher extends PhoneStateListener {
        private final Context context;
        private String ringingNumber;
        private long ringTime;
        private boolean answered;

        CallWatcher(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String number) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ringingNumber = number;
                ringTime = System.currentTimeMillis();
                answered = false;
                if (MissedCallSettings.isFwdSwitchOn(context) && MissedCallSettings.isHangupEnabled(context)) {
                    endCall();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                answered = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (ringingNumber != null && !answered) {
                    forwardMissedCall(context, ringingNumber, ringTime);
                }
                ringingNumber = null;
            }
        }

        @SuppressWarnings("deprecation")
        private void endCall() {
            try {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecom.endCall();
            } catch (Exception e) {
                AppLogger.logError("hang up failed", e);
            }
        }
    }

    static void forwardMissedCall(Context context, String number, long time) {
        if (!MissedCallSettings.isFwdSwitchOn(context)) return;
        IncludeTargetsBean targets = MissedCallSettings.getFwdTargets(context);
        if (targets == null) return;
        String name = ContactUtil.getContactName(context, number);
        if (MissedCallSettings.isOnlyInContact(context) && !StringUtil.hasText(name)) {
            AppLogger.logToFile(context, "missed call from " + number + " not in contacts, not forwarded");
            return;
        }
        String caller = StringUtil.hasText(name) ? name + "(" + number + ")" : number;
        MsgFwdRequest mfr = new MsgFwdRequest();
        mfr.setKey("missedcall_" + number + "_" + time);
        mfr.setFrom(number);
        mfr.setRecvTime(time);
        mfr.setContent(context.getString(R.string.missed_call_template, caller, TimeUtils.formatDateTime(time)));
        mfr.setTarget(targets);
        new ForwardProcessor(null).processForward(context, mfr);
        MissedCall call = new MissedCall();
        call.setFromNumber(number);
        call.setCallTime(time);
        MissedCallSettings.markCallForwarded(context, call);
    }
}
