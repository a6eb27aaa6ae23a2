package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackgroundTask;
import com.syvotec.wozhuan3.util.HttpRequests;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.StatCollector;

/**
 * Started by the daily "long" job: uploads the usage statistics (SMSStat with its UseStat) to the
 * app's server, then stops.
 */
public class StatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.startForeground(this, getBaseContext());
        final Context context = getApplicationContext();
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        String body = new Gson().toJson(StatCollector.buildSmsStat(context));
                        HttpRequests.postBody(context, AppUrls.getSmsServiceUrl(context) + "/stat", body);
                    }
                } catch (Exception e) {
                    AppLogger.logError("stat upload failed", e);
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }
}
