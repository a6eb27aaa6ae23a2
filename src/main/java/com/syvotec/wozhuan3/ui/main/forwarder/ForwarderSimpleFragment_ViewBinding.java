/*
 * Fills the fragment's view fields from the inflated layout and routes taps and check changes to
 * the fragment's handler methods. Each required id is looked up once. Views that carry both a
 * field and a handler are fetched into the shared local, cast to the field's type and then given
 * their listener. The checkbox listener forwards every checked change, while the row and button
 * clicks go through debouncing listeners. Nothing is undone when unbinding.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class ForwarderSimpleFragment_ViewBinding implements Unbinder {
    @UiThread
    public ForwarderSimpleFragment_ViewBinding(final ForwarderSimpleFragment target, View source) {
        View view;
        // findRequiredViewAsType fails with the quoted field description when the layout has no
        // view with that id or the view has another type.
        target.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatTotal,
                "field 'tvSMSFwdStatTotal'", TextView.class);
        target.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatInbox2,
                "field 'tvSMSFwdStatInbox2'", TextView.class);
        target.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatFwd2,
                "field 'tvSMSFwdStatFwd2'", TextView.class);
        target.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatFwd3,
                "field 'tvSMSFwdStatFwd3'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cbSMSFwdSwitch,
                "field 'cbSMSFwdSwitch' and method 'onCheckChangedOfFwdSwitch'");
        target.cbSMSFwdSwitch = Utils.castView(view, R.id.cbSMSFwdSwitch,
                "field 'cbSMSFwdSwitch'", CheckBox.class);
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedOfFwdSwitch(isChecked);
            }
        });
        target.tvTitleFwdSwitchDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleFwdSwitchDetail,
                "field 'tvTitleFwdSwitchDetail'", TextView.class);
        target.rlSMSFwdRules = Utils.findRequiredViewAsType(source, R.id.rlSMSFwdRules,
                "field 'rlSMSFwdRules'", RelativeLayout.class);
        target.tvTitleSMSFwdRulesDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleSMSFwdRulesDetail,
                "field 'tvTitleSMSFwdRulesDetail'", TextView.class);
        target.tvSMSFwdRulesDesc = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdRulesDesc,
                "field 'tvSMSFwdRulesDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlSMSFwdAdvance,
                "field 'rlSMSFwdAdvance' and method 'onClickFwdAdvance'");
        target.rlSMSFwdAdvance = Utils.castView(view, R.id.rlSMSFwdAdvance,
                "field 'rlSMSFwdAdvance'", RelativeLayout.class);
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap opens the settings screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFwdAdvance();
            }
        });
        target.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.llFwdRemains,
                "field 'llFwdRemains'", RelativeLayout.class);
        target.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdRemains2,
                "field 'tvSMSFwdRemains2'", TextView.class);
        // This row and the low-battery row keep their click listeners even when the fragment
        // disables them in the free version.
        view = Utils.findRequiredView(source, R.id.rlMissedCallFwd,
                "field 'rlMissedCallFwd' and method 'onClickRlMissedCallFwd'");
        target.rlMissedCallFwd = Utils.castView(view, R.id.rlMissedCallFwd,
                "field 'rlMissedCallFwd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickRlMissedCallFwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLowBatteryFwd,
                "field 'rlLowBatteryFwd' and method 'onClickLowBatteryFwd'");
        target.rlLowBatteryFwd = Utils.castView(view, R.id.rlLowBatteryFwd,
                "field 'rlLowBatteryFwd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickLowBatteryFwd();
            }
        });
        // The activate button has no field on the fragment; only its click is bound.
        view = Utils.findRequiredView(source, R.id.btnActivateNow,
                "method 'activateNow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.activateNow();
            }
        });
    }

    /**
     * Leaves the fields and listeners in place; the fragment discards the Unbinder that
     * ButterKnife.bind returns.
     */
    @Override
    public void unbind() {
    }
}
