/*
 * Edits remote reply settings: an on/off switch and a password of at least six characters. The
 * screen opts into the register check with the RegisterCheckProvider gate. The switch listener
 * only prompts: turning it on while no web user name is set offers to open EditWebActivity.
 * Nothing is stored until onSaveRemoteReplySettings validates the password and then stores both
 * values, marks the backup change time, broadcasts NET_CONFIG_CHANGED and closes.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ActivityGate;
import com.brirodor.base.util.ConfirmDialog;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.RegisterCheckProvider;
import com.syvotec.wozhuan3.util.RemoteReplyHelper;

public class EditRemoteCmdActivity extends BaseSubActivity {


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

    private void setupReplySwitch() {
        CheckBox cbRemoteReplySwitch = findViewById(R.id.cbRemoteReplySwitch);
        // The stored state is applied before the listener is attached, so opening the screen with
        // reply already on does not bring up the web-account prompt.
        boolean on = RemoteReplyHelper.isSwitchOn(this);
        cbRemoteReplySwitch.setChecked(on);
        cbRemoteReplySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The dialog appears only when the box is turned on and the web user name is
                    // blank; the box stays checked whatever the answer.
                    String devCode = DeviceInfo.getWebUserName(EditRemoteCmdActivity.this);
                    if (StringUtil.isBlank(devCode)) {
                        ConfirmDialog.show(EditRemoteCmdActivity.this, R.string.confirm_title, R.string.confirm_set_web, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onResult(int which) {
                                // Answer 0 opens EditWebActivity with a slide-in animation; any
                                // other answer leaves the user on this screen.
                                if (which == 0) {
                                    Intent intent = new Intent(getBaseContext(), EditWebActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                                }
                            }
                        });
                    }
                }

            }
        });
        loadReplyPasswd();
    }

    private void loadReplyPasswd() {
        EditText etRemoteReplyPasswd = findViewById(R.id.etRemoteReplyPasswd);
        etRemoteReplyPasswd.setText(RemoteReplyHelper.getPassword(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remotereply_settings);
        super.onCreate(savedInstanceState);
        setupReplySwitch();

        setTitle(getString(R.string.navRemoteReply));
    }


    public void onSaveRemoteReplySettings(View view) {
        EditText passwd = findViewById(R.id.etRemoteReplyPasswd);
        CheckBox cbRemoteReplySwitch = findViewById(R.id.cbRemoteReplySwitch);
        String newPasswd = passwd.getText().toString().trim();
        // The text is trimmed before both checks: blank input gets the first toast, "  12345  "
        // trims to 5 characters and gets the too-short toast, and "123456" passes.
        if (StringUtil.isBlank(newPasswd)) {
            Toast.makeText(EditRemoteCmdActivity.this, R.string.bad_remote_reply_params, Toast.LENGTH_LONG).show();
            return;
        }
        if (newPasswd.length() < 6) {
            Toast.makeText(EditRemoteCmdActivity.this, R.string.bad_remote_reply_params_too_short, Toast.LENGTH_LONG).show();
            return;
        }

        // The switch is saved as it is checked at save time; toggling it earlier stored nothing.
        RemoteReplyHelper.saveSettings(this, newPasswd, cbRemoteReplySwitch.isChecked());

        boolean replySwitch = cbRemoteReplySwitch.isChecked();

        // The backup hook and the config broadcast run only after RemoteReplyHelper.saveSettings, so both
        // see the stored values.
        BackupSettingsHelper.markLastChanged(this);

        // 配置变化广播
        BroadcastHelper.sendBroadcast(this, "com.syvotec.wozhuan3.NET_CONFIG_CHANGED");

        Toast.makeText(EditRemoteCmdActivity.this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }
}
