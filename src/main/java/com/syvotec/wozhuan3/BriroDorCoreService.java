package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AddressFormatter;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BatteryHelper;
import com.syvotec.wozhuan3.util.CoreServiceStarter;
import com.syvotec.wozhuan3.util.DebugSettings;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.FwdRequests;
import com.syvotec.wozhuan3.util.FwdLimitHelper;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.RetryScheduler;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StatCollector;
import com.syvotec.wozhuan3.util.WxForwardHelper;

public class BriroDorCoreService extends Service {

    /**
     * Static for the same reason as in the retry service: one receiver instance is reused across
     * starts.
     */
    private static BroadcastReceiver coreReceiver;
    private static Gson gson = new Gson();

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The default threshold is 0.15. DB_LOW_BATTERY_RATE is a percent, and only 1 to 99 is
     * accepted, so "20" gives 0.20. Other or non-numeric values keep 0.15. The threshold is
     * compared with getBatteryLevel's result, so both must use the 0 to 1 scale.
     */
    private void checkLowBattery() {
        double setLimitLevel = 0.15;
        try {
            double currentLevel = BatteryHelper.getBatteryLevel(getBaseContext());
            try {
                int customLimitLevel = Integer.parseInt(KeyValueStore.getInstance(getBaseContext()).getValue("DB_LOW_BATTERY_RATE"));
                if (customLimitLevel > 0 && customLimitLevel < 100) {
                    setLimitLevel = customLimitLevel / 100.0;
                }
            } catch (Exception ignored) {
            }
            if (currentLevel >= 0 && currentLevel <= setLimitLevel) {
                // notify interval check
                boolean needCheck = true;
                // DB_LOW_BATTERY_INTERVAL is in minutes. With 30, a last notice 10 minutes ago is
                // 600000 ms < 1800000 ms, so the handler is skipped. A missing value or a parse
                // failure lets the handler run.
                String lastNotifyTime = KeyValueStore.getInstance(getBaseContext()).getValue("DB_LOW_BATTERY_NOTIFYTIME");
                if (StringUtil.hasText(lastNotifyTime)) {
                    String notifyIntervalStr = KeyValueStore.getInstance(getBaseContext()).getValue("DB_LOW_BATTERY_INTERVAL");
                    if (StringUtil.hasText(notifyIntervalStr)) {
                        try {
                            long lastTime = Long.parseLong(lastNotifyTime);
                            long notifyIntervalMilliseconds = Long.parseLong(notifyIntervalStr) * 60 * 1000;
                            if (System.currentTimeMillis() - lastTime < notifyIntervalMilliseconds) {
                                needCheck = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (needCheck) {
                    LowBatteryHandler.getInstance().handleLowBattery(getBaseContext(), currentLevel);
                }
            }
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
    }

    /**
     * debug自动关闭检查
     */
    private void clearAutoFlag(Context context) {
        try {
            if (DebugSettings.isDebugExpired(context)) {
                DebugSettings.setDebugSwitch(context, false);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A limit of 0 or less turns the check off. It acts only when the count is strictly above the
     * limit: with limit 100, a count of 100 does nothing and 101 acts.
     */
    private void checkFwdCountLimit() {
        int fwdLimitCount = FwdLimitHelper.getFwdSecurityCount(getBaseContext());
        if (fwdLimitCount <= 0) return;
        int monthFwdCount = StatCollector.getMonthFwdCount(getBaseContext());
        if (monthFwdCount <= fwdLimitCount) return;
        if (FwdLimitHelper.isFwdSecurityAutoControlOn(getBaseContext())) {
            if (monthFwdCount > fwdLimitCount) {
                if (!FwdLimitHelper.isAutoClosed(getBaseContext())) {
                    // This writes the same autoswitch key that the ongoing service and retry
                    // checks read, so forwarding stops. The auto-closed marker keeps this from
                    // repeating.
                    KeyValueStore.getInstance(getBaseContext()).putValue("autoswitch", "false");
                    FwdLimitHelper.markAutoClosed(getBaseContext());
                    AppLogger.logInfo("auto close fwd switch ok,because " + monthFwdCount + ">" + fwdLimitCount + ",month=" + StatCollector.monthKey());
                } else {
                    AppLogger.logInfo("auto close fwdswitch skipped,because " + StatCollector.monthKey() + " already closed.");
                }
            }
        }
        if (FwdLimitHelper.isFwdSecurityNotifyOn(getBaseContext())) {
            // do warn
            if (!FwdLimitHelper.isWarnSent(getBaseContext())) {
                String notifyTarget = FwdLimitHelper.getNotifyPhone(getBaseContext());
                if (StringUtil.hasText(notifyTarget)) {
                    String msg = String.format(getString(R.string.notify_exceedfwdcount_template), String.valueOf(monthFwdCount), String.valueOf(fwdLimitCount));
                    SmsForwarder.sendSmsSimple(this, msg, notifyTarget);
                    FwdLimitHelper.clearWarnFlag(getBaseContext());
                }
                String emailTarget = FwdLimitHelper.getNotifyEmail(getBaseContext());
                if (StringUtil.hasText(emailTarget) && NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    MessageIn messageIn = new MessageIn();
                    messageIn.setFromAddress("111111");
                    messageIn.setRecvDate(System.currentTimeMillis());
                    messageIn.setMessageId("121212");
                    // Here the template gets ints, but strings above, so its placeholders must
                    // accept both, as %s does.
                    messageIn.setBody(String.format(getString(R.string.notify_exceedfwdcount_template), monthFwdCount, fwdLimitCount));
                    EmailSender.sendSmsEmailForced(this, messageIn, emailTarget);
                    FwdLimitHelper.clearWarnFlag(getBaseContext());
                }
            }
        }
    }

    private void checkLicenseExpiry(Context context) {
        if (WxForwardHelper.isExtraDaysAlmostOver(context)) {
            NotificationHelper.showSimpleNotification(context, context.getString(R.string.title_alert), context.getString(R.string.wx_extra_outofdate_warning));
        }
    }

    private void refreshAppState() {
        // This assumes the application class is App; any other class makes the cast throw.
        App app = ((App) getApplication());
        SmsForwarder.registerSmsObserver(app, getBaseContext());

        AddressFormatter.init(app, getBaseContext());
    }

    /**
     * Each check runs on its own thread, so a slow or failing one holds up neither the others nor
     * this method. Failures are logged or, for the fwd-limit and debug/license checks, dropped.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log("core service start...");

        NotificationHelper.startForeground(this, getBaseContext());

        if (null == coreReceiver) {
            coreReceiver = CoreServiceStarter.registerForegroundReceiver(this, null);
        } else {
            CoreServiceStarter.registerForegroundReceiver(this, coreReceiver);
        }


        AppLogger.log("starting core service...");

        new Thread(new Runnable() {
            public void run() {
                // Retry settings are applied only if the network is up when the service starts.
                if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    try {
                        RetryScheduler.applySettings(getBaseContext());
                    } catch (Exception e) {
                        AppLogger.logError("", e);
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAppState();
                } catch (Exception ex) {
                    AppLogger.logError("", ex);
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    checkLowBattery();
                } catch (Exception ex) {
                    AppLogger.logError("", ex);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkFwdCountLimit();
                } catch (Exception ignored) {
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    clearAutoFlag(getBaseContext());
                    checkLicenseExpiry(getBaseContext());
                } catch (Exception ignored) {
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FwdRequests.sendDailyIfDue(getBaseContext());
                } catch (Exception ex) {
                    AppLogger.logError("", ex);
                }
            }
        }).start();
        AppLogger.log("core service start complete");

        return super.onStartCommand(intent, flags, startId);
    }

}
