package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.ForwardSettingsPanel;
import com.syvotec.wozhuan3.util.LowBatteryConfig;

/**
 * Low-battery notice settings: the switch (LOW_BATTERY_FWD_SWITCH), the level in percent
 * (DB_LOW_BATTERY_RATE, 1 to 99), the minutes between notices (DB_LOW_BATTERY_INTERVAL) and the
 * targets of LowBatteryConfig.
 */
public class EditLowBatteryFwdSettingsActivity extends MyBaseTargetsActivity {
    CheckBox fwdSwitchBox;
    EditText levelText;
    EditText intervalText;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_low_battery_fwd);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_low_battery_fwd));

        KeyValueStore kvs = KeyValueStore.getInstance(this);
        fwdSwitchBox = findViewById(R.id.cbLowBatteryFwd);
        fwdSwitchBox.setChecked(Boolean.parseBoolean(kvs.getValue("LOW_BATTERY_FWD_SWITCH")));
        levelText = findViewById(R.id.etLowBatteryLevel);
        String level = kvs.getValue("DB_LOW_BATTERY_RATE");
        levelText.setText(StringUtil.hasText(level) ? level : "15");
        intervalText = findViewById(R.id.etLowBatteryInterval);
        intervalText.setText(kvs.getValue("DB_LOW_BATTERY_INTERVAL"));

        ForwardSettingsPanel.bindViews(this, R.id.lowBatteryFwdTargets);
        IncludeTargetsBean targets = LowBatteryConfig.getLowBatteryTargets(this);
        if (targets != null) ForwardSettingsPanel.fillFrom(targets);
    }

    private static int parsePositive(EditText text) {
        try {
            return Integer.parseInt(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onSaveLowBatterySettings(View v) {
        int level = parsePositive(levelText);
        if (level < 1 || level > 99) {
            Toast.makeText(this, R.string.invalid_low_battery_level, Toast.LENGTH_LONG).show();
            return;
        }
        int interval = parsePositive(intervalText);
        if (interval < 1) {
            Toast.makeText(this, R.string.invalid_minutes, Toast.LENGTH_LONG).show();
            return;
        }
        if (!ForwardSettingsPanel.hasValidTargets()) {
            Toast.makeText(this, R.string.invalid_targets, Toast.LENGTH_LONG).show();
            return;
        }
        KeyValueStore kvs = KeyValueStore.getInstance(this);
        kvs.putValue("LOW_BATTERY_FWD_SWITCH", String.valueOf(fwdSwitchBox.isChecked()));
        kvs.putValue("DB_LOW_BATTERY_RATE", String.valueOf(level));
        kvs.putValue("DB_LOW_BATTERY_INTERVAL", String.valueOf(interval));
        LowBatteryConfig.saveTargets(this, ForwardSettingsPanel.collectBean());
        BackupSettingsHelper.markLastChanged(this);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
