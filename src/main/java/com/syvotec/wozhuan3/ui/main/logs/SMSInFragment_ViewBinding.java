/*
 * Connects the fragment's package-private view fields to views in its layout, looking each one up
 * by id, and can clear them again. The constructor finds each view in the given root and casts it,
 * so every id must be present there with the expected type. unbind nulls the same five fields and
 * throws if it is called twice.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.wozhuans.R;

public class SMSInFragment_ViewBinding implements Unbinder {
    private SMSInFragment target;

    @UiThread
    public SMSInFragment_ViewBinding(SMSInFragment target, View source) {
        this.target = target;

        // The description string names the field in the error raised when a view is missing or has
        // the wrong type.
        target.lvSMSIn = Utils.findRequiredViewAsType(source, R.id.lvSMSIn, "field 'lvSMSIn'", com.syvotec.wozhuan3.ui.main.logs.SMSInListView.class);
        target.tvAutoEmptyIn= Utils.findRequiredViewAsType(source, R.id.tvAutoEmptyIn, "field 'tvAutoEmptyIn'", TextView.class);
        target.fab=Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.tvBtnShowVideo=Utils.findRequiredViewAsType(source, R.id.tvBtnShowVideo, "field 'tvBtnShowVideo'", TextView.class);
        target.llSmsFab=Utils.findRequiredViewAsType(source, R.id.llSmsFab, "field 'llSmsFab'", LinearLayout.class);
    }

    /**
     * Clears the bound fields; a second call throws.
     */
    @Override
    public final void unbind() {
        SMSInFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvSMSIn = null;
        target.tvAutoEmptyIn = null;
        target.fab = null;
        target.tvBtnShowVideo = null;
        target.llSmsFab = null;
    }
}
