package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.DeviceInfo;

/**
 * Web forwarding settings: the web account forwards go to, whether every SMS goes to the web,
 * and whether web forwards wait for Wi-Fi.
 */
public class EditWebActivity extends BaseSubActivity {
    private CheckBox allBox;
    private CheckBox wifiBox;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_web);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_fwd_web));
        String userName = DeviceInfo.getWebUserName(this);
        ((TextView) findViewById(R.id.tvWebUserName)).setText(userName == null ? getString(R.string.web_not_registered) : userName);
        allBox = findViewById(R.id.cbWebAllFwd);
        wifiBox = findViewById(R.id.cbWebWifiOnly);
        allBox.setChecked(DeviceInfo.isWebAllFwd(this));
        wifiBox.setChecked(DeviceInfo.isWebWifiSet(this));
    }

    public void onSaveWebSettings(View view) {
        KeyValueStore.getInstance(this).putValue("FWD_WEB_ALL_SWITCH", String.valueOf(allBox.isChecked()));
        KeyValueStore.getInstance(this).putValue("FWD_WEB_WIFI_SWITCH", String.valueOf(wifiBox.isChecked()));
        BackupSettingsHelper.markLastChanged(this);
        Toast.makeText(this, R.string.web_settings_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
