package com.syvotec.wozhuan3;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observer;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.CheckLicenseResult;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackgroundTask;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.StatCollector;

/**
 * Foreground service that keeps an ongoing notification with today's forward counts and refreshes
 * it when local broadcasts report switch or network changes.
 */
public class LanrenGoingService extends Service {

    private BroadcastReceiver switchReceiver;
    private boolean foregroundShown;

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // From API 26 a service started with startForegroundService must call startForeground
        // within a few seconds or the system stops it, so this runs in onCreate, before
        // onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification n = NotificationHelper.getOngoingNotification(getBaseContext());
            startForeground(1337, n);
        }
    }

    @Override
    public void onDestroy() {
        // Every destroy sends the "YouWillNeverKillMe" action to any receiver registered for it,
        // then removes the notification.
        Intent sticky = new Intent();
        sticky.setAction("YouWillNeverKillMe");
        this.sendBroadcast(sticky);
        stopOngoingNotify();
    }

    /**
     * Index 0 is today's SMS count and index 1 the day's forward count, the order
     * showOngoingNotice takes them in.
     */
    private int[] getFwdCounts() {
        int[] result = new int[2];
        Context context = getApplicationContext();
        result[0] = StatCollector.getSmsCountToday(context);
        result[1] = StatCollector.getDayFwdCount(context);
        return result;
    }

    /**
     * Runs on every start command. The receiver is created once, and it is unregistered before
     * registering so it is never added twice. One receiver serves all four actions.
     */
    private void registerReceivers() {
        if (switchReceiver == null) {
            switchReceiver = new BroadcastReceiver() {
                // A missing boolean extra reads as true, so an intent without it goes to
                // startOngoing rather than stopOngoingNotify.
                @Override
                public void onReceive(Context context, Intent intent) {
                    // forward switch changed..
                    if (intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", true)) {
                        startOngoing(getBaseContext());
                    } else {
                        stopOngoingNotify();
                    }
                    // Without its own extra, the ongoing state follows the switch's.
                    if (intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED",
                            intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", true))) {
                        startOngoing(getBaseContext());
                    } else {
                        stopOngoingNotify();
                    }
                    if (intent.getStringExtra("com.syvotec.wozhuan3.FWD_BYNET_OK") != null) {
                        startOngoing(getBaseContext());
                    }
                    intent.getAction().equals("com.syvotec.wozhuan3.NETWORK_CHANGED");
                }
            };
        }
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(switchReceiver);
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(switchReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(switchReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(switchReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_BYNET_OK"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(switchReceiver, new IntentFilter("com.syvotec.wozhuan3.NETWORK_CHANGED"));
    }

    /**
     * Only an invalid or warning license result changes the notification, with its message
     * appended to the text. Errors from the check and from the notification are logged, never
     * thrown.
     */
    private void checkLicense(Context context) {
        try {
            CheckLicenseResult result = LicenseManager.checkStatus(context);
            if (result != null) {
                if (!result.isValid() || result.isWarning()) {
                    try {
                        startOngoingWithMessage(getBaseContext(), result.getMessage());
                    } catch (Exception e) {
                        AppLogger.logError("ongoing service checklicense error1:", e);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("ongoing service checklicense error2:", e);
        }
    }

    /**
     * The flag makes repeated stops remove and log only once. Only startForegroundNotice sets it
     * back to true.
     */
    private void stopOngoingNotify() {
        if (foregroundShown) {
            AppLogger.log("stop ongoing notify...");
            foregroundShown = false;
            stopForeground(true);
        }
    }

    /**
     * With counts 3 and 10 the template gets "3" and "10". A message that is not blank is appended
     * after a comma.
     */
    public void showOngoingNotice(int count, int allCount, String message) {
        String title = getBaseContext().getString(R.string.ongoing_fwd);
        String desc = String.format(
                getBaseContext().getString(R.string.ongoing_fwd_desc),
                String.valueOf(count),
                String.valueOf(allCount)
        );
        if (message != null && message.trim().length() > 0) {
            desc = desc + "," + message;
        }
        startForegroundNotice(getBaseContext(), title, desc);
    }

    public void startOngoing(Context context) {
        startOngoingWithMessage(context, null);
    }

    public void startOngoingWithMessage(Context context, String message) {
        checkUnforwardedSms(context, message, true);
    }

    /**
     * This uses id 1337, the same id as onCreate, so this notification replaces the one shown
     * there.
     */
    public void startForegroundNotice(Context context, String title, String desc) {
        Notification n = NotificationHelper.buildOngoingNotification(context, desc);
        startForeground(1337, n);
        foregroundShown = true;
    }

    /**
     * Nothing is shown unless FWDSMS_ONGOING_STATE is stored and is not "false", and autoswitch
     * parses as true (Boolean.valueOf ignores case). When isSwitchOn is false, nothing is shown
     * even if both settings are on.
     */
    public void checkUnforwardedSms(Context context, String message, boolean isSwitchOn) {
        String scanOnStr;
        try {
            scanOnStr = KeyValueStore.getInstance(getBaseContext()).getValue("FWDSMS_ONGOING_STATE");
            boolean scanOn = scanOnStr != null && !scanOnStr.equals("false");
            if (!scanOn) {
                return;
            }
            String switchStr = KeyValueStore.getInstance(context).getValue("autoswitch");
            if (switchStr == null || !Boolean.valueOf(switchStr)) {
                AppLogger.log("forward is off,checkUnForwardedSMS aborted.");
                return;
            }
            if (isSwitchOn) {
                io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<int[]>() {
                    @Override public void subscribe(io.reactivex.ObservableEmitter<int[]> emitter) {
                        emitter.onNext(getFwdCounts());
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<int[]>() {
                    @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {}

                    @Override public void onNext(int[] counts) {
                        showOngoingNotice(counts[0], counts[1], message);
                    }

                    @Override public void onError(Throwable e) {}

                    @Override public void onComplete() {}
                });

            }
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * START_NOT_STICKY: if the process is killed, the system does not recreate this service by
     * itself.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            NotificationHelper.startForeground(this, getBaseContext());
            startOngoing(getBaseContext());
            registerReceivers();
            new BackgroundTask(new Runnable() {
                public void run() {
                    checkLicense(getBaseContext());
                }
            }).start();
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
        return START_NOT_STICKY;
    }

}
