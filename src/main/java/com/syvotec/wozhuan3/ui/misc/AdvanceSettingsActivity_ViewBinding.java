/*
 * Binds the advance-settings screen's rows to fields of the activity, and routes each row's click
 * to one handler method on it. The constructor runs once on the UI thread, after the activity's
 * content view exists. For each row it finds the view under source, casts it into a RelativeLayout
 * field on target, and attaches a click listener that calls the matching target method. One row is
 * looked up optionally and gets no listener; every other row is required and has a handler.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

/**
 * Keeps no reference to target or source after construction; the caller holds it only to call
 * unbind.
 */
public class AdvanceSettingsActivity_ViewBinding implements Unbinder {
    @UiThread
    public AdvanceSettingsActivity_ViewBinding(AdvanceSettingsActivity target, View source) {
        // One local is reused for every required row; each listener calls through target, so
        // reassigning it does not change which handler a row triggers.
        View view;
        // Throws if the id is missing under source, with the quoted text naming the field and
        // method, so a layout without this row fails here rather than later.
        view = Utils.findRequiredView(source, R.id.rlSMSFwdRetry, "field 'rlSMSFwdRetry' and method 'onClickFwdRetry'");
        // castView throws, naming the field, if the found view is not a RelativeLayout.
        target.rlSMSFwdRetry = Utils.castView(view, R.id.rlSMSFwdRetry, "field 'rlSMSFwdRetry'", RelativeLayout.class);
        // The debouncing base class drops a repeat click that comes before the first one is
        // processed, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFwdRetry();
            }
        });
        // The same find, cast and listen steps repeat for each row below; only the id, the field
        // and the handler change.
        view = Utils.findRequiredView(source, R.id.rlFwdContent, "field 'rlFwdContent' and method 'onClickFwdContent'");
        target.rlFwdContent = Utils.castView(view, R.id.rlFwdContent, "field 'rlFwdContent'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFwdContent();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMessageIn, "field 'rlMessageIn' and method 'onClickRlMessageIn'");
        target.rlMessageIn = Utils.castView(view, R.id.rlMessageIn, "field 'rlMessageIn'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlMessageIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlNotify, "field 'rlNotify' and method 'onClickRlNotify'");
        target.rlNotify = Utils.castView(view, R.id.rlNotify, "field 'rlNotify'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlNotify();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlHistory, "field 'rlHistory' and method 'onClickRlHistory'");
        target.rlHistory = Utils.castView(view, R.id.rlHistory, "field 'rlHistory'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMmsFwdSettings, "field 'rlMmsFwdSettings' and method 'onClickRlMmsFwdSettings'");
        target.rlMmsFwdSettings = Utils.castView(view, R.id.rlMmsFwdSettings, "field 'rlMmsFwdSettings'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlMmsFwdSettings();
            }
        });
        // Optional lookup: if the layout has no view with this id, the field is left null instead
        // of throwing, and no click handler is attached. Activity code that touches rlSMSFwdByNet
        // has to allow for null.
        target.rlSMSFwdByNet = Utils.findOptionalViewAsType(source, R.id.rlSMSFwdByNet, "field 'rlSMSFwdByNet'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rlSMSFwdWeb, "field 'rlSMSFwdWeb' and method 'onClickFwdWeb'");
        target.rlSMSFwdWeb = Utils.castView(view, R.id.rlSMSFwdWeb, "field 'rlSMSFwdWeb'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFwdWeb();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSMSFwdMail, "field 'rlSMSFwdMail' and method 'onClickFwdMail'");
        target.rlSMSFwdMail = Utils.castView(view, R.id.rlSMSFwdMail, "field 'rlSMSFwdMail'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFwdMail();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSMSFwdWx, "field 'rlSMSFwdWx' and method 'onClickFwdWx'");
        target.rlSMSFwdWx = Utils.castView(view, R.id.rlSMSFwdWx, "field 'rlSMSFwdWx'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickFwdWx();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMissedCallFwd, "field 'rlMissedCallFwd' and method 'onClickRlMissedCallFwd'");
        target.rlMissedCallFwd = Utils.castView(view, R.id.rlMissedCallFwd, "field 'rlMissedCallFwd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlMissedCallFwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLowBatteryFwd, "field 'rlLowBatteryFwd' and method 'onClickLowBatteryFwd'");
        target.rlLowBatteryFwd = Utils.castView(view, R.id.rlLowBatteryFwd, "field 'rlLowBatteryFwd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLowBatteryFwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlFwdNotif, "field 'rlFwdNotif' and method 'onClickRlFwdNotif'");
        target.rlFwdNotif = Utils.castView(view, R.id.rlFwdNotif, "field 'rlFwdNotif'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRlFwdNotif();
            }
        });
    }

    /**
     * Has an empty body, so calling it leaves target's fields and the click listeners as they are.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
