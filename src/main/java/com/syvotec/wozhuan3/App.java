package com.syvotec.wozhuan3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IAppExitListener;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.CoreServiceStarter;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.RetryScheduler;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StartupPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: device id and version, the app's free / restricted / disabled state, exit
 * listeners and the activity registry. At start it listens for connectivity changes
 * (NetworkReceiver) and for the ongoing service's end (BootReceiver restarts the services), and
 * starts the core services when forwarding is on.
 */
public class App extends Application {
    private static App instance;
    private static long lastLoginTime;
    private static String popupMessage;
    private static final List<IAppExitListener> exitListeners = new ArrayList<>();
    private static final List<Activity> activities = new ArrayList<>();
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EventLogger.init(this);
        lastLoginTime = System.currentTimeMillis();
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(new BootReceiver(), new IntentFilter("YouWillNeverKillMe"));
        registerActivityLifecycleCallbacks(new ExitWatcher());
        BackupSettingsHelper.registerBackupBeforeExit(this);
        if (StartupPolicy.isAllowed(this)) {
            CoreServiceStarter.startCoreServices(this);
        }
    }

    /** The app counts as exited when its last activity is destroyed: the exit listeners run then. */
    private class ExitWatcher implements ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            startedActivities++;
        }

        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (--startedActivities == 0) {
                for (IAppExitListener listener : new ArrayList<>(exitListeners)) {
                    listener.appExit(App.this);
                }
            }
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public static void registerExitListener(IAppExitListener listener) {
        if (!exitListeners.contains(listener)) exitListeners.add(listener);
    }

    public static void registerActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    /** A random id made on first use and kept in the settings. */
    public static synchronized String getDeviceId(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String id = kvs.getValue("DEVICE_ID");
        if (!StringUtil.hasText(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            kvs.putValue("DEVICE_ID", id);
        }
        return id;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            AppLogger.logError("", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static long getLastLoginTime() {
        return lastLoginTime;
    }

    /** This phone's own number: the one set in the quick settings, else the registered one. */
    public static String getMobileNumber(Context context) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String local = kvs.getValue("DB_LOCAL_PHONE");
        return StringUtil.hasText(local) ? local : kvs.getValue("user.mobile");
    }

    /** Disabled by the server (LicenseManager.showDisabledDialog sets INVALID). */
    public static boolean isAppDisabled(Context context) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("INVALID"));
    }

    /** Unlicensed with this month's free forwards used up. */
    public static boolean isFreeVersion(Context context) {
        return LicenseManager.isLongUnregistered(context);
    }

    public static boolean isFwdRestricted(Context context) {
        return isFreeVersion(context);
    }

    public static boolean isRestrictedMode(Context context) {
        return isFreeVersion(context);
    }

    public static boolean isFwdSwitchLocked(Context context) {
        return isAppDisabled(context);
    }

    /** Settings changed: the core services are started again so that they read them anew. */
    public static void refreshConfig(Context context) {
        CoreServiceStarter.startCoreServices(context);
    }

    /** Messages were deleted or sent: the SMS flow reloads its list when it is next built. */
    public static void notifyMessagesChanged(Context context) {
        SMSInFragment.needsRefresh = true;
    }

    public static void refreshPopup() {
        if (instance != null) {
            popupMessage = KeyValueStore.getInstance(instance).getValue("POPUP_MESSAGE");
        }
    }


    /** After the permissions are granted: the SMS observer, the jobs and the core services. */
    public static void initAfterPermissions(Context context) {
        if (instance != null) {
            SmsForwarder.registerSmsObserver(instance, context);
        }
        try {
            RetryScheduler.applySettings(context);
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
        CoreServiceStarter.startCoreServices(context);
    }
}
