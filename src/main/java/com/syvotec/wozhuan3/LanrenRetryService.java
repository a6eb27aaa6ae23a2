package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackgroundTask;
import com.syvotec.wozhuan3.util.CoreServiceStarter;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.RetryScheduler;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StatCollector;

public class LanrenRetryService extends Service {

    /**
     * Static, so the receiver outlives service instances within the process. The first start
     * registers a new one and later starts re-register the same instance.
     */
    private static BroadcastReceiver retryReceiver;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The service goes to the foreground before any other work on each start.
        NotificationHelper.startForeground(this, getBaseContext());
        if (null == retryReceiver) {
            retryReceiver = CoreServiceStarter.registerForegroundReceiver(this, null);
        } else {
            CoreServiceStarter.registerForegroundReceiver(this, retryReceiver);
        }

        retryUnforwardedSms(getBaseContext());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on a BackgroundTask. Without a valid license, the month's forward count caps retries:
     * 30 still retries, 31 aborts and logs to file. Retrying also needs the switch on, and it
     * checks the window of minutes from RetryScheduler.
     */
    private void retryUnforwardedSms(Context context) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final String logtag = "LanrenRetryService 347 start check unfwdsms ...";
                    AppLogger.log(logtag);
                    int minutes = RetryScheduler.getCheckMinutes(context);
                    boolean checkValid = true;
                    if (!LicenseManager.isLicenseValid(context)) {
                        int trialCount = StatCollector.getMonthFwdCount(context);
                        if (trialCount > 30) {
                            checkValid = false;
                            AppLogger.logToFile(context, "max fwd count exceeded:" + trialCount + ",retry aborted");
                        }
                    }
                    if (RetryScheduler.isSwitchOn(context) && checkValid) {
                        SmsForwarder.checkUnForwardedSms(context, true, minutes);
                    }
                } catch (Exception e) {
                    AppLogger.logError("LanrenRetryService check unforwarded error:" + e.getMessage(), e);
                }
            }
        }).start();
    }

}
