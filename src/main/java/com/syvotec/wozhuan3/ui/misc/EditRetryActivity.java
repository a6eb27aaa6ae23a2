package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.RetryScheduler;

/**
 * Retry of unforwarded SMS: RetryScheduler's switch, the minutes between retries and the minutes
 * a retry looks back. Saving schedules (or cancels) the retry job.
 */
public class EditRetryActivity extends BaseSubActivity {
    CheckBox switchBox;
    EditText intervalText;
    EditText checkMinutesText;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_retry);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.nav_retry_settings));

        switchBox = findViewById(R.id.cbRetrySwitch);
        switchBox.setChecked(RetryScheduler.isSwitchOn(this));
        intervalText = findViewById(R.id.etRetryInterval);
        intervalText.setText(String.valueOf(RetryScheduler.getIntervalMinutes(this)));
        checkMinutesText = findViewById(R.id.etRetryCheckMinutes);
        checkMinutesText.setText(String.valueOf(RetryScheduler.getCheckMinutes(this)));
    }

    private static boolean isPositive(String text) {
        try {
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void onSaveRetrySettings(View v) {
        String interval = intervalText.getText().toString().trim();
        String checkMinutes = checkMinutesText.getText().toString().trim();
        if (!isPositive(interval) || !isPositive(checkMinutes)) {
            Toast.makeText(this, R.string.invalid_minutes, Toast.LENGTH_LONG).show();
            return;
        }
        RetryScheduler.saveSettings(this, switchBox.isChecked(), interval, checkMinutes);
        BackupSettingsHelper.markLastChanged(this);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
