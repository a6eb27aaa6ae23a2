package com.syvotec.wozhuan3.ui.main.rules;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.FragmentHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderFragment;

public class RuleAdvancedSettingsActivity extends BaseSubActivity {
    ForwarderFragment forwarderFragment;
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and getToolbarId names a view inside it, so
        // keep this order.
        setContentView(R.layout.activity_ruleadvancedsettings);
        super.onCreate(savedInstanceState);

        // The field is null on every new activity instance, so a first start builds a fresh
        // fragment and puts it in the frame; a fragment restored with the saved state stays.
        if (forwarderFragment == null) {
            forwarderFragment = ForwarderFragment.newInstance();
        }

        if (savedInstanceState == null)
            FragmentHelper.addFragment(getSupportFragmentManager(), null, forwarderFragment, R.id.contentFrameOfRuleAdvancedSettings);
    }
}
