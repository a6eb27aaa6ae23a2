/*
 * Settings screen for forwarding by network push. It has an on/off switch, a push-by-old option, a
 * discard-retry switch and a retry limit, all read from NetPushForwarder in loadSettings and
 * written back together by onSaveFwdByNetSettings. When RegisterManager reports no user info,
 * onCreate offers to open registration, but the settings load either way. Saving marks settings as
 * changed for backup and broadcasts "com.syvotec.wozhuan3.NET_CONFIG_CHANGED" so listeners can
 * reread the configuration. Other buttons open target management or a help page.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;

public class EditFwdByNetActivity extends BaseSubActivity {
    /**
     * Dismissed in onPause if it has been set.
     */
    private ProgressDialog progressDialog;

    private CheckBox switchCheckBox;

    private CheckBox pushByOldCheckBox;

    private CheckBox discardRetryCheckBox;

    private EditText discardRetryLimitEdit;


    private void loadSettings() {
        // Views are looked up here rather than bound; the save handler dereferences these fields,
        // so loadSettings must run in onCreate.
        switchCheckBox = findViewById(R.id.cbFwdByNetSwitch);
        boolean switchStatus = NetPushForwarder.isEnabled(this);
        switchCheckBox.setChecked(switchStatus);

        pushByOldCheckBox = findViewById(R.id.cbFwdByNetPushByOldSwitch);
        boolean pushByOldstatus = NetPushForwarder.isCheckTimeout(this);
        pushByOldCheckBox.setChecked(pushByOldstatus);
        // The listener is attached after the saved value is applied, so loading a checked state
        // does not open the dialog; only a later user check does.
        pushByOldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The dialog only informs; its result is ignored and the box stays checked.
                    ConfirmDialog.show(EditFwdByNetActivity.this, R.string.confirm_title, R.string.confirm_wx_old,
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onResult(int which) {
                                }
                            });
                }
            }
        });

        discardRetryCheckBox = findViewById(R.id.cbFwdByNetPushDiscardRetrySwitch);
        boolean discardRetryStatus = NetPushForwarder.isDiscardRetry(this);
        discardRetryCheckBox.setChecked(discardRetryStatus);

        discardRetryLimitEdit = findViewById(R.id.etFwdByNetPushDiscardRetryLimit);
        int discardRetryLimit = NetPushForwarder.getDiscardRetryLimit(this);
        discardRetryLimitEdit.setText(String.valueOf(discardRetryLimit));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean shouldShowHomeAsUp() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwdbynet);
        super.onCreate(savedInstanceState);
        // The registration prompt does not block the screen: loadSettings still runs right after
        // the dialog is shown.
        if (!RegisterManager.hasUserInfo(this, true)) {
            final Context activity = this;
            ConfirmDialog.show(this, R.string.confirm_title, R.string.not_registered_desc,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int which) {
                            // Only the button reported as 0 opens the registration screen; any
                            // other answer just closes the dialog.
                            if (which == 0) {
                                Intent intent = new Intent(activity, EditRegisterActivity.class);
                                EditFwdByNetActivity.this.startActivity(intent);
                            }
                        }
                    });
        }
        loadSettings();
        setTitle(getString(R.string.navFwdByNet));
    }

    public void onManageNetNumbers(View view) {
        Intent intent = new Intent(this, EditFwdByNetTargetsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onRefreshFwdByNet(View v) {
    }

    public void onSaveFwdByNetSettings(View v) {
        String limit = discardRetryLimitEdit.getText().toString().trim();
        // The digit check screens out letters and signs before parsing, e.g. "12" parses to 12,
        // while "2147483648" passes here but overflows in parseInt and is caught below.
        if (!StringUtil.isDigits(limit)) {
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
            return;
        }
        int retryLimit;
        try {
            retryLimit = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            // more digits than an int holds
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // All four values are saved together, so a change to any one of them takes effect only
        // through this button.
        NetPushForwarder.saveConfig(this,
                switchCheckBox.isChecked(),
                pushByOldCheckBox.isChecked(),
                discardRetryCheckBox.isChecked(),
                retryLimit
        );
        BackupSettingsHelper.markLastChanged(this);
        // The broadcast is sent after saving so receivers read the new values.
        BroadcastHelper.sendBroadcast(this, "com.syvotec.wozhuan3.NET_CONFIG_CHANGED");
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
        finish();
    }



    public void onViewFwdByNetFAQ(View view) {
        String url = "http://www.forwarder.example?t=help_ss";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can handle the view intent, startActivity throws; it is caught and a toast is
        // shown instead of crashing.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }
}
