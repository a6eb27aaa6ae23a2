/*
 * Edits remote control settings: an enable switch, two options (all-equal and allow-number), and
 * two passwords, one for turning on and one for turning off. loadSwitches fills the three boxes
 * and then the passwords from RemoteControlHelper. onSaveRemoteControlSettings checks the
 * passwords, writes everything in one call, logs an analytics event and closes. The screen opts
 * into the register check through RegisterCheckProvider.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ActivityGate;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.RegisterCheckProvider;
import com.syvotec.wozhuan3.util.RemoteControlHelper;

public class EditRemoteControlActivity extends BaseSubActivity {

    @Override
    protected ActivityGate getActivityGate() {
        return RegisterCheckProvider.getInstance();
    }

    @Override
    protected boolean isRegisterCheckRequired() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void loadSwitches() {
        // Views are not kept in fields; load and save each look them up by id.
        CheckBox cbRemoteControlSwitch = findViewById(R.id.cbRemoteControlSwitch);
        cbRemoteControlSwitch.setChecked(RemoteControlHelper.isRemoteControlEnabled(this));

        CheckBox cbAllEqual = findViewById(R.id.cbRemoteControlAllEqual);
        cbAllEqual.setChecked(RemoteControlHelper.isAllEqual(this));

        CheckBox cbAllowNumber = findViewById(R.id.cbRemoteControlAllowNumber);
        cbAllowNumber.setChecked(RemoteControlHelper.isAllowNumber(this));

        loadPasswords();
    }

    private void loadPasswords() {
        EditText etPasswdOn = findViewById(R.id.etRemoteControlPasswdOn);
        EditText etPasswdOff = findViewById(R.id.etRemoteControlPasswdOff);

        etPasswdOn.setText(RemoteControlHelper.getPasswdOn(this));
        etPasswdOff.setText(RemoteControlHelper.getPasswdOff(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remotecontrol_settings);
        super.onCreate(savedInstanceState);

        loadSwitches();

        setTitle(getString(R.string.navRemoteControl));
    }

    public void onSaveRemoteControlSettings(View view) {
        EditText etPasswdOn = findViewById(R.id.etRemoteControlPasswdOn);
        EditText etPasswdOff = findViewById(R.id.etRemoteControlPasswdOff);

        CheckBox cbRemoteControlSwitch = findViewById(R.id.cbRemoteControlSwitch);
        CheckBox cbAllEqual = findViewById(R.id.cbRemoteControlAllEqual);
        CheckBox cbAllowNumber = findViewById(R.id.cbRemoteControlAllowNumber);

        String passwdOn = etPasswdOn.getText().toString().trim();
        String passwdOff = etPasswdOff.getText().toString().trim();

        // The checks run in order: blank, shorter than six, then equal. For example, "12345" with
        // "abcdef" fails on length, while "123456" for both passes the first two checks and fails
        // the equality check.
        if (StringUtil.isBlank(passwdOn) || StringUtil.isBlank(passwdOff)) {
            Toast.makeText(this, R.string.bad_remote_control_params, Toast.LENGTH_LONG).show();
            return;
        }
        if (passwdOn.length() < 6 || passwdOff.length() < 6) {
            Toast.makeText(this, R.string.bad_remote_control_params_too_short, Toast.LENGTH_LONG).show();
            return;
        }
        if (passwdOff.equals(passwdOn)) {
            Toast.makeText(this, R.string.bad_remote_control_params_all_equal, Toast.LENGTH_LONG).show();
            return;
        }

        // All five values are written in one call, and only after every check has passed.
        RemoteControlHelper.saveRemoteControlSettings(this,
                passwdOn,
                passwdOff,
                cbRemoteControlSwitch.isChecked(),
                cbAllEqual.isChecked(),
                cbAllowNumber.isChecked());

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        // The event records only the switch state, as "true" or "false"; the passwords are not
        // part of it.
        AnalyticsLogger.logEventWithParam(this, "remoteControlSaved", "switch", String.valueOf(cbRemoteControlSwitch.isChecked()));
        finish();
    }
}
