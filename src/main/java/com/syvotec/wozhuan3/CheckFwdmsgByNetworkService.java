package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackgroundTask;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.WxForwardHelper;

/**
 * The timeout fallback of the WeChat and net-push channels: when a send is not confirmed in time,
 * the message goes to the same target by SMS. Extras: type ("wx" / "netpush"), msgKey, toAddress,
 * and the request as wxRequestJson / netpushRequestJson.
 */
public class CheckFwdmsgByNetworkService extends Service {
    private static final Gson gson = new Gson();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        String type = intent.getStringExtra("type");
        if ("wx".equals(type)) {
            SendWxRequest request = gson.fromJson(intent.getStringExtra("wxRequestJson"), SendWxRequest.class);
            if (request != null) WxForwardHelper.scheduleTimeoutCheck(getApplicationContext(), request);
        } else if ("netpush".equals(type)) {
            SendNetRequest request = gson.fromJson(intent.getStringExtra("netpushRequestJson"), SendNetRequest.class);
            if (request != null) scheduleNetPushCheck(request);
        }
        return START_NOT_STICKY;
    }

    /** Waits FWD_MSG_VIA_NETWORK_MAX_TIMEOUT minutes (1 by default), then falls back to SMS. */
    private void scheduleNetPushCheck(final SendNetRequest request) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                long minutes = 1;
                try {
                    minutes = Long.parseLong(KeyValueStore.getInstance(getApplicationContext()).getValue("FWD_MSG_VIA_NETWORK_MAX_TIMEOUT"));
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(minutes * 60 * 1000);
                } catch (InterruptedException ignored) {
                }
                checkNetPushTimeout(request);
            }
        }).start();
    }

    void checkNetPushTimeout(SendNetRequest request) {
        KeyValueStore kvs = KeyValueStore.getInstance(getApplicationContext());
        if (NetPushForwarder.isSentToNumber(getApplicationContext(), request.getSmsKey(), request.getTargetNumber())
                || "true".equals(kvs.getMapValue(NetPushForwarder.DB_NETPUSH_FWDOLD_MAP, request.getKey()))) {
            return;
        }
        AppLogger.logInfo("net push timeout, forwarding by sms: " + request.getSmsKey());
        SmsForwarder.forwardRaw(request.getSmsFrom(), request.getTargetNumber(), request.getBody(),
                request.getSmsKey(), getApplicationContext(), true, null);
        kvs.putMapValue(NetPushForwarder.DB_NETPUSH_FWDOLD_MAP, request.getKey(), "true");
    }
}
