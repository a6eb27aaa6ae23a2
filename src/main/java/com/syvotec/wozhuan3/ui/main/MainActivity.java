package com.syvotec.wozhuan3.ui.main;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

/**
 * The main screen (opened by SplashActivity, AppHelper.openMain and the new-SMS notification): the
 * home screens in main_container, chosen with the tab buttons below it.
 */
public class MainActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isMainScreen() {
        return true;
    }
}
