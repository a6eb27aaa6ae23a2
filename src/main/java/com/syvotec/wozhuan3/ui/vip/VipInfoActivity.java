/*
 * Shows the activity_vip_info layout in a BaseSubActivity screen, setting the layout before the
 * base onCreate and giving R.id.toolbar as the toolbar.
 */
package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

public class VipInfoActivity extends BaseSubActivity {


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setContentView(R.layout.activity_vip_info);

        super.onCreate(savedInstanceState);
    }

}
