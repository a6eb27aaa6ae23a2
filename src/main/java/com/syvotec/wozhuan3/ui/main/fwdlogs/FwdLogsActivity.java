package com.syvotec.wozhuan3.ui.main.fwdlogs;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.FragmentHelper;
import com.brirodor.wozhuans.R;

public class FwdLogsActivity extends BaseSubActivity {

    FwdLogsFragment fragment;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * The layout is set before the base onCreate runs, so its views, including R.id.toolbar,
     * already exist during that call.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwdlogs);
        super.onCreate(savedInstanceState);

        // The field is null on every new activity instance, so a first start creates and adds one
        // new fragment; a fragment restored with the saved state stays in the frame.
        if (fragment == null) {
            fragment = FwdLogsFragment.newInstance();
        }
        if (savedInstanceState == null)
            FragmentHelper.addFragment(getSupportFragmentManager(), null, fragment, R.id.contentFrameOfFwdLogs);
    }
}
