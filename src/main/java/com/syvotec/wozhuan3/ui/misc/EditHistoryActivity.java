package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.SMSForwardLogDao;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;

/**
 * Forward history: how many days the forward logs are kept (KV "retaindays", part of the settings
 * backup). Saving drops the logs older than that.
 */
public class EditHistoryActivity extends BaseSubActivity {
    EditText etRetainDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_history);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_history));
        etRetainDays = findViewById(R.id.etRetainDays);
        etRetainDays.setText(KeyValueStore.getInstance(this).getValue("retaindays"));
    }

    public void onSaveHistorySettings(View view) {
        int days = 0;
        try {
            days = Integer.parseInt(etRetainDays.getText().toString().trim());
        } catch (NumberFormatException e) {
            // stays 0: refused below
        }
        if (days <= 0) {
            Toast.makeText(this, R.string.not_valid_number, Toast.LENGTH_LONG).show();
            return;
        }
        KeyValueStore.getInstance(this).putValue("retaindays", String.valueOf(days));
        SMSForwardLogDao.getInstance(this).deleteOlderThanDays(days);
        BackupSettingsHelper.markLastChanged(this);
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
