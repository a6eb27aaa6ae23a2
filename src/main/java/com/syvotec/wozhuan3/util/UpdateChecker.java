package com.syvotec.wozhuan3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.VersionInfo;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * Asks the server for its latest release (VersionInfo), keeps it as SERVER_VERSION for the
 * licence status check, and offers the update when it is newer than this app. A check runs at
 * most once a day unless forced or lastCheckTime is reset.
 */
public class UpdateChecker {
    public static long lastCheckTime = 0L;
    private static Gson gson = new Gson();

    public void checkUpdate(Activity activity, boolean showLatest) {
        checkUpdate(activity, showLatest, false);
    }

    public void checkUpdate(final Activity activity, final boolean showLatest, boolean force) {
        if (!force && System.currentTimeMillis() - lastCheckTime < 24 * 3600 * 1000L) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        final Context context = activity.getApplicationContext();
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                VersionInfo info = null;
                try {
                    String reply = HttpRequests.fetchString(context, AppUrls.getSmsServiceUrl(context) + "/version");
                    info = gson.fromJson(reply, VersionInfo.class);
                    if (info != null) {
                        KeyValueStore.getInstance(context).putValue("SERVER_VERSION", reply);
                    }
                } catch (Exception e) {
                    AppLogger.logError("update check failed", e);
                }
                final VersionInfo latest = info;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(activity, latest, showLatest);
                    }
                });
            }
        }).start();
    }

    private static void showResult(final Activity activity, VersionInfo latest, boolean showLatest) {
        if (latest != null && isNewerVersion(activity, App.getVersionCode(activity), latest.getVersion())) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_new_version)
                    .setMessage(activity.getString(R.string.new_version_found, latest.getVersion()))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppHelper.rateApp(activity);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (showLatest) {
            Toast.makeText(activity, latest == null ? R.string.update_check_failed : R.string.already_latest_version,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9", and "2.0"
     * is the same as "2". Text that is not a number counts as 0.
     */
    public static boolean isNewerVersion(Context context, String localVer, String serverVer) {
        if (serverVer == null) {
            return false;
        }
        String[] local = (localVer == null ? "" : localVer).trim().split("\\.");
        String[] server = serverVer.trim().split("\\.");
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            int l = i < local.length ? toInt(local[i]) : 0;
            int s = i < server.length ? toInt(server[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
