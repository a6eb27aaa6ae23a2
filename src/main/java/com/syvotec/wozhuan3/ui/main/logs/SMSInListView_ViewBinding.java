/*
 * Stores the footer's progress bar and label in the list view's fields; findRequiredViewAsType
 * throws if either id is missing or has another type.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class SMSInListView_ViewBinding implements Unbinder {
    @UiThread
    public SMSInListView_ViewBinding(SMSInListView target, View source) {
        target.mProgressBarLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more_progressBar, "field 'mProgressBarLoadMore'", ProgressBar.class);
        target.mLabLoadMore = Utils.findRequiredViewAsType(source, R.id.load_more_lab_view, "field 'mLabLoadMore'", TextView.class);
    }

    /**
     * Clears nothing, so both fields keep their views after unbinding.
     */
    @Override
    public void unbind() {

    }
}
