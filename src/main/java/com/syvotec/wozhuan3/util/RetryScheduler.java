package com.syvotec.wozhuan3.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.syvotec.wozhuan3.LanrenJobService;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * The retry settings (CHECK_UNFWD_SMS: switch, interval and check window in minutes) and the
 * periodic jobs of LanrenJobService: "short" keeps the core services running, "long" runs the
 * statistics service once a day, "custom" retries unforwarded SMS while the switch is on.
 */
public class RetryScheduler {
    public static final int JOB_SHORT = 1;
    public static final int JOB_LONG = 2;
    public static final int JOB_CUSTOM = 3;
    private static final long MIN_PERIOD = 15 * 60 * 1000L;

    public static boolean isSwitchOn(Context context) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("CHECK_UNFWD_SMS"));
    }

    private static int getInt(Context context, String key, int def) {
        try {
            int v = Integer.parseInt(KeyValueStore.getInstance(context).getValue(key).trim());
            return v > 0 ? v : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** How far back (minutes) a retry looks for unforwarded SMS; 30 by default. */
    public static int getCheckMinutes(Context context) {
        return getInt(context, "CHECK_UNFWD_SMS_MINUTES", 30);
    }

    /** Minutes between retries; 15 by default, which is also the shortest JobScheduler period. */
    public static int getIntervalMinutes(Context context) {
        return getInt(context, "CHECK_UNFWD_SMS_INTERVAL", 15);
    }

    public static void saveSettings(Context context, boolean switchOn, String interval, String checkMins) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        kvs.putValue("CHECK_UNFWD_SMS", String.valueOf(switchOn));
        if (interval != null) kvs.putValue("CHECK_UNFWD_SMS_INTERVAL", interval);
        if (checkMins != null) kvs.putValue("CHECK_UNFWD_SMS_MINUTES", checkMins);
        applySettings(context);
    }

    public static void applySettings(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        schedule(context, scheduler, JOB_SHORT, "short", MIN_PERIOD);
        schedule(context, scheduler, JOB_LONG, "long", 24 * 60 * 60 * 1000L);
        if (isSwitchOn(context)) {
            schedule(context, scheduler, JOB_CUSTOM, "custom",
                    Math.max(MIN_PERIOD, getIntervalMinutes(context) * 60 * 1000L));
        } else {
            scheduler.cancel(JOB_CUSTOM);
        }
    }

    private static void schedule(Context context, JobScheduler scheduler, int id, String type, long period) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("type", type);
        JobInfo job = new JobInfo.Builder(id, new ComponentName(context, LanrenJobService.class))
                .setPeriodic(period)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        scheduler.schedule(job);
    }
}
