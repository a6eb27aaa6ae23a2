/*
 * Shows a confirmation dialog whose title and message come from string resources. The listener
 * ignores the chosen button, so the choice has no effect.
 */
package com.syvotec.wozhuan3.util;

import android.app.Activity;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;

public final class ConfirmDialogHelper {
    public static void showConfirmDialog(Activity activity) {
        String message = activity.getString(R.string.confirm_googleplayremoveevent);
        ConfirmDialog.show(activity, activity.getString(R.string.confirm_title), message, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {

            }
        });
    }
}
