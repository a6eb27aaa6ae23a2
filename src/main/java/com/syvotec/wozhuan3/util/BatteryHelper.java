/*
 * Reads the battery charge as a fraction. On Android 6.0 and later it can also show a confirmation
 * dialog that leads to the system screen for exempting this app from battery optimization.
 */
package com.syvotec.wozhuan3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;

public class BatteryHelper  {
    public static double getBatteryLevel(Context context) {
        // Passing a null receiver registers nothing; the call only returns the last sticky
        // ACTION_BATTERY_CHANGED broadcast, which carries the level and scale extras.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Scale is held as a double so the division below is not integer division: level 45 with
        // scale 100 gives 0.45, not 0.
        double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // 电量或比例无效时返回 -1
        return level >= 0 && scale > 0 ? level / scale : -1.0;
    }

    /**
     * 检测并提示关闭本应用的电池优化
     */
    public static void requestBatteryOptimizationExemption(final Activity activity) {
        // isIgnoringBatteryOptimizations and the request action exist only from API 23, so on
        // older versions this method does nothing. Any exception inside is caught and ignored, and
        // the method then returns without showing a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final String packageName = activity.getPackageName();
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    ConfirmDialog.show(activity,R.string.confirm_title,
                            R.string.confirm_check_battery_optimize,new ConfirmDialog.ConfirmListener(){
                        @Override
                        public void onResult(int result) {
                            // Only a dialog result of 0 opens the system request screen for this
                            // package; any other result leaves the setting unchanged.
                            if (result == 0){
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            } catch (Exception ignore) {
            }
        }
    }

}
