/*
 * Binds ForwarderFragment's view fields and click handlers to the inflated fragment_forwarder
 * layout; ButterKnife.bind in ForwarderFragment.onCreateView creates it. The constructor looks up
 * each id in source and assigns the matching field. It wires the switch's check changes to
 * onCheckChangedOfFwdSwitch, and the clicks on the advance row and the activate button to
 * onClickFwdAdvance and activateNow. Lookups go through ButterKnife's Utils, which throws when a
 * required view is missing or has the wrong type, naming the quoted description in its message.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.wozhuans.R;

public class ForwarderFragment_ViewBinding implements Unbinder {
    @UiThread
    public ForwarderFragment_ViewBinding(final ForwarderFragment target, View source) {
        target.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatTotal, "field 'tvSMSFwdStatTotal'", TextView.class);
        target.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatInbox2, "field 'tvSMSFwdStatInbox2'", TextView.class);
        target.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatFwd2, "field 'tvSMSFwdStatFwd2'", TextView.class);
        target.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdStatFwd3, "field 'tvSMSFwdStatFwd3'", TextView.class);
        // The switch is fetched as a plain View first so one reference can be cast into the field
        // and also receive the check-change listener.
        View view = Utils.findRequiredView(source, R.id.cbSMSFwdSwitch, "field 'cbSMSFwdSwitch' and method 'onCheckChangedOfFwdSwitch'");
        target.cbSMSFwdSwitch = Utils.castView(view, R.id.cbSMSFwdSwitch, "field 'cbSMSFwdSwitch'", CheckBox.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedOfFwdSwitch(isChecked);
            }
        });
        target.tvTitleFwdSwitchDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleFwdSwitchDetail, "field 'tvTitleFwdSwitchDetail'", TextView.class);
        target.rlSMSFwdRules = Utils.findRequiredViewAsType(source, R.id.rlSMSFwdRules, "field 'rlSMSFwdRules'", RelativeLayout.class);
        target.tvTitleSMSFwdRulesDetail = Utils.findRequiredViewAsType(source, R.id.tvTitleSMSFwdRulesDetail, "field 'tvTitleSMSFwdRulesDetail'", TextView.class);
        target.tvSMSFwdRulesDesc = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdRulesDesc, "field 'tvSMSFwdRulesDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlSMSFwdAdvance, "field 'rlSMSFwdAdvance' and method 'onClickFwdAdvance'");
        target.rlSMSFwdAdvance = Utils.castView(view, R.id.rlSMSFwdAdvance, "field 'rlSMSFwdAdvance'", RelativeLayout.class);
        // DebouncingOnClickListener drops any further click that arrives before the main thread
        // has run again, so a quick double tap opens the advanced settings screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdAdvance();
            }
        });
        // The remaining fields are plain lookups with no listener. The rules row gets its click
        // handler later, from ForwarderFragment.showRuleCount.
        target.rlSMSForwarderStat = Utils.findRequiredViewAsType(source, R.id.rlSMSForwarderStat, "field 'rlSMSForwarderStat'", RelativeLayout.class);
        target.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.llFwdRemains, "field 'llFwdRemains'", RelativeLayout.class);
        target.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tvSMSFwdRemains2, "field 'tvSMSFwdRemains2'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        // btnActivateNow has no field; only its click is bound, with the same debouncing.
        Utils.findRequiredView(source, R.id.btnActivateNow, "method 'activateNow'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.activateNow();
                    }
                });
    }

    @Override
    public void unbind() {

    }
}
