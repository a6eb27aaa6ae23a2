package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.CoreServiceStarter;
import com.syvotec.wozhuan3.util.NotificationHelper;

import java.util.Random;

/**
 * Forwards messages received as local broadcasts. Each payload is JSON in an extra named the same
 * as the action.
 */
public class BriroDorFwdService extends Service {
    private static Gson gson = new Gson();
    private SmsProcessor smsProcessor;
    private ForwardProcessor forwardProcessor;
    private BroadcastReceiver receiver;
    /**
     * Static, so the receiver is reused across service instances. The per-instance receiver below
     * is separate.
     */
    private static BroadcastReceiver fwdReceiver;
    private Random random = new Random();

    public IBinder onBind(Intent intent) {
        return null;
    }

    private class ChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.syvotec.wozhuan3.SO_CHANGED_MI")) {
                String miJson = intent.getStringExtra("com.syvotec.wozhuan3.SO_CHANGED_MI");
                MessageIn mi = gson.fromJson(miJson, MessageIn.class);
                AppLogger.log("fwd service got mi " + mi.getKey());
                forwardSms(mi);
            } else if (intent.getAction().equals("com.syvotec.wozhuan3.SO_CHANGED_NOTIF")) {
                String mfrJson = intent.getStringExtra("com.syvotec.wozhuan3.SO_CHANGED_NOTIF");
                MsgFwdRequest mfr = gson.fromJson(mfrJson, MsgFwdRequest.class);
                AppLogger.log("fwd service got mfr " + mfr.getKey());
                forwardRequest(mfr);
            }
        }
    }

    @Override
    public void onCreate() {
        AppLogger.log("fwd service create");
        registerFwdReceivers();
    }

    private void forwardSms(MessageIn mi) {
        if (mi == null) return;
        Context context = getBaseContext();
        if (mi != null) {
            AppLogger.logToFile(context, "dofwd got sms :" + mi.getMessageId() + ",key:" + mi.getKey() + "," + mi.getBody());
            smsProcessor.process(context, mi);
            try {
                // A random 0 to 999 ms pause after each message spaces out consecutive forwards.
                // It blocks the thread that delivered the broadcast.
                Thread.sleep(random.nextInt(1000)); // sleep a while..
            } catch (InterruptedException e) {
            }
        }
    }

    private void forwardRequest(MsgFwdRequest mfr) {
        forwardProcessor.processForward(getBaseContext(), mfr);
        try {
            Thread.sleep(random.nextInt(1000)); // sleep a while..
        } catch (InterruptedException e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        AppLogger.log("fwd service onStart");
        NotificationHelper.startForeground(this, getBaseContext());
        if (null == fwdReceiver) {
            fwdReceiver = CoreServiceStarter.registerForegroundReceiver(this, null);
        } else {
            CoreServiceStarter.registerForegroundReceiver(this, fwdReceiver);
        }
        registerFwdReceivers();
        return START_STICKY;
    }

    /**
     * Called from both onCreate and onStartCommand. The processors are created once per instance
     * with the Application. Unregistering first keeps the receiver from being registered twice.
     */
    private void registerFwdReceivers() {
        if (receiver == null) {
            receiver = new ChangeReceiver();
        }
        if (smsProcessor == null) {
            smsProcessor = new SmsProcessor(getApplication());
        }
        if (forwardProcessor == null) {
            forwardProcessor = new ForwardProcessor(getApplication());
        }
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(receiver, new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_MI"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(receiver, new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_NOTIF"));
    }

}
