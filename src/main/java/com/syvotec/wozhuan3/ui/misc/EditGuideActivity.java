package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

/** The guide of the main menu: how to set the forwarding up, on the help screen's layout. */
public class EditGuideActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_help);
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_guide);
        ((TextView) findViewById(R.id.tvHelpContent)).setText(R.string.guide_content);
    }
}
