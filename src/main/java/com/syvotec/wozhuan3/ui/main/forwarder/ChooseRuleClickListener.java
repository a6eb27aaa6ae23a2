/*
 * Handles the positive button of the rule-type dialog built in
 * ForwarderFragment.showCreateRuleDialog. When a confirm listener was given, it posts a
 * ChooseRuleRunnable to the activity's UI thread, and that runnable reports result 0.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.app.Activity;
import android.content.DialogInterface;

import com.brirodor.base.util.ConfirmDialog;

class ChooseRuleClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog.ConfirmListener listener;
    final Activity activity;
    ChooseRuleClickListener(ForwarderFragment fragment, ConfirmDialog.ConfirmListener confirmListener, Activity activity) {
        listener = confirmListener;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // The listener is called from the UI thread even if this click arrives elsewhere,
            // because the result callback reads and changes views.
            activity.runOnUiThread(new ChooseRuleRunnable(this));
        }
    }
}
