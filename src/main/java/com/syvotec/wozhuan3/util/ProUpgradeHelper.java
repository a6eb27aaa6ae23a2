package com.syvotec.wozhuan3.util;

import android.app.Activity;
import android.content.Intent;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;

/**
 * The upgrade offer shown where a free limit is reached: a dialog with the reason, whose OK opens
 * the VIP screen.
 */
public class ProUpgradeHelper {

    public static void showUpgradeTip(final Activity activity, int msgRes) {
        ConfirmDialog.show(activity, R.string.confirm_title, msgRes, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    activity.startActivity(new Intent(activity, EditVIPActivity.class));
                }
            }
        });
    }

    public static void showUpgradeDialog(Activity activity) {
        showUpgradeTip(activity, R.string.upgrade_tip);
    }
}
