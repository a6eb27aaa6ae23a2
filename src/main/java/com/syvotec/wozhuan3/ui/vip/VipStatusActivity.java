package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.FragmentHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.main.vip.VipStatusFragment;

public class VipStatusActivity extends BaseSubActivity {

    VipStatusFragment statusFragment;
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setContentView(R.layout.activity_vip_status);
        // ButterKnife binds after setContentView because it needs the inflated views. The base
        // onCreate runs only after that.
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);


        // A fragment is created only when the field is still null, then added into the status
        // frame on a first start; a fragment restored with the saved state stays.
        if (statusFragment == null) {
            statusFragment = VipStatusFragment.newInstance();
        }

        if (savedInstanceState == null)
            FragmentHelper.addFragment(getSupportFragmentManager(), null, statusFragment,
                R.id.contentFrameOfVipStatus);

    }

}
