/*
 * Shows one check box that turns MMS forwarding on or off, stored as a "true"/"false" string under
 * DB_MMS_FWD_SWITCH in KeyValueStore. Each toggle is written at once by the change listener, so
 * there is no save button.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class EditMmsFwdSettingsActivity extends BaseSubActivity {
    CheckBox mmsSwitchBox;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    private void setupSwitch() {
        // The listener is attached before the stored state is applied, so if setChecked below
        // changes the box, it writes back the value that was just read.
        mmsSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyValueStore.getInstance(EditMmsFwdSettingsActivity.this).putValue("DB_MMS_FWD_SWITCH",
                        String.valueOf(isChecked));

            }
        });
        String value = KeyValueStore.getInstance(this).getValue("DB_MMS_FWD_SWITCH");
        // A missing, empty or non-"true" value all show the box unchecked.
        if (StringUtil.hasText(value) && Boolean.parseBoolean(value)) {
            mmsSwitchBox.setChecked(true);
        } else {
            mmsSwitchBox.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_mms);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.nav_MmsFwdSettings));

        mmsSwitchBox = findViewById(R.id.cbMmsFwdSwitch);
        setupSwitch();
    }

}
