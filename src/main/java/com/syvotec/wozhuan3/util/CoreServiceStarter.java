/*
 * Starts the app's long-running services and keeps one service's foreground state in step with
 * local broadcasts. Each start method checks StartupPolicy first. It then launches each service
 * from its own thread, using startForegroundService on API 26 and later and startService below
 * that. Failures are logged per service, so one failed start does not stop the others.
 * registerForegroundReceiver returns the receiver it registered so the caller can pass it back on
 * its next call.
 */
package com.syvotec.wozhuan3.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotec.wozhuan3.LanrenGoingService;
import com.syvotec.wozhuan3.LanrenRetryService;
import com.syvotec.wozhuan3.BriroDorCoreService;
import com.syvotec.wozhuan3.BriroDorFwdService;
import com.syvotec.wozhuan3.StatService;
import com.syvotec.wozhuan3.WoZhuanService;

public final class CoreServiceStarter {
    /**
     * Pass null to create a receiver bound to this service, or pass one from an earlier call to
     * register it again. A reused receiver keeps acting on the service it was first built with.
     */
    public static BroadcastReceiver registerForegroundReceiver(final Service service, BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing switch extra counts as true, so a broadcast that carries neither
                    // extra puts the service in the foreground.
                    if (intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", true)) {
                        service.startForeground(1337, NotificationHelper.getOngoingNotification(context));
                    } else {
                        service.stopForeground(true);
                    }
                    // This check runs last, so its extra decides the final foreground state; without
                    // it, the switch's extra stands.
                    if (intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED",
                            intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", true))) {
                        // Example: with switch=false and ongoing=true, the first check stops the
                        // foreground and this one starts it again. With only switch=false, both
                        // checks stop it.
                        service.startForeground(1337, NotificationHelper.getOngoingNotification(context));
                    } else {
                        service.stopForeground(true);
                    }
                }
            };
        }
        // Unregistering first keeps a reused receiver from being registered twice for the same
        // action, which would make it handle each broadcast twice.
        LocalBroadcastManager.getInstance(service).unregisterReceiver(broadcastReceiver);
        // Both actions go to the same receiver, which tells them apart only by the extras it
        // reads, not by the action.
        LocalBroadcastManager.getInstance(service).registerReceiver(broadcastReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED"));
        LocalBroadcastManager.getInstance(service).registerReceiver(broadcastReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED"));
        return broadcastReceiver;
    }

    public static void startCoreServices(final Context context) {
        // When the policy refuses, no service is started and nothing is logged.
        if (!StartupPolicy.isAllowed(context)) return;
        AppLogger.log("startCoreServices ...");
        // The four threads have no ordering between them, so the services may start in any order.
        // Each thread only issues its own start request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BriroDorCoreService.class);
                try {
                    // From API 26, a service started this way must call startForeground within the
                    // platform's time limit, and the started service has to do that itself.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    AppLogger.log("job service start core service ok");
                } catch (Exception e) {
                    AppLogger.logError("BriroDorCoreService start failed,", e);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, LanrenGoingService.class);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }

                    AppLogger.log("job service start going ok");
                } catch (Exception e) {
                    AppLogger.logError("BriroDorGoingService start failed,", e);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, WoZhuanService.class);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    AppLogger.log("job service start wozhuan service ok");
                } catch (Exception e) {
                    AppLogger.logError("WoZhuanService start failed,", e);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BriroDorFwdService.class);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }

                    AppLogger.log("job service start fwdService ok");
                } catch (Exception e) {
                    AppLogger.logError("BriroDorFwdService start failed,", e);
                }
            }
        }).start();
    }

    public static void startRetryService(final Context context) {
        // Same gate and start pattern as startCoreServices, for the retry service alone.
        if (!StartupPolicy.isAllowed(context)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, LanrenRetryService.class);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    AppLogger.log("job service start retry service ok");
                } catch (Exception e) {
                    AppLogger.logError("lanren retry job start custom service start failed,", e);
                }
            }
        }).start();
    }

    public static void startStatService(final Context context) {
        // Same gate and start pattern as startCoreServices, for StatService alone.
        if (!StartupPolicy.isAllowed(context)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, StatService.class);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    AppLogger.log("job service start statService ok");
                } catch (Exception e) {
                    AppLogger.logError("lanren job start long service start failed,", e);
                }
            }
        }).start();
    }
}
