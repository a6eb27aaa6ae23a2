/*
 * Lets the user edit missed-call forwarding: a forwarding switch, a contacts-only option, a
 * hang-up option and the forward targets. onCreate sets the layout ahead of the base onCreate,
 * then loadSettings fills the three check boxes from KeyValueStore and MissedCallSettings, and
 * fills the shared ForwardSettingsPanel from the stored targets. Nothing is stored while the user
 * edits. onSaveFwdMissedCallSettings validates and writes every value in one pass, marks the
 * backup change time and closes the screen. getRequiredPermissions names READ_CALL_LOG for the
 * base class, and onTargetsChanged adds a refresh of the app configuration to the base behaviour.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brirodor.base.util.PermissionHelper;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.ForwardSettingsPanel;
import com.syvotec.wozhuan3.util.MissedCallSettings;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;

public class EditMissedCallFwdSettingsActivity2 extends MyBaseTargetsActivity {

    /**
     * These boxes are bound in loadSettings and read in onSaveFwdMissedCallSettings, so
     * loadSettings must have run before a save.
     */
    CheckBox fwdSwitchBox;
    CheckBox onlyInContactBox;
    CheckBox hangupBox;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    private void loadSettings() {
        // missed call forward switch
        fwdSwitchBox = findViewById(R.id.cbMissedCallFwd);
        if (fwdSwitchBox != null) {
            String fwdSwitchValue = KeyValueStore.getInstance(this).getValue(
                    "MISSED_CALL_FWD_SWITCH");
            // A missing value reads as "false", and parseBoolean gives true only for "true" in any
            // case, so a stored "yes" shows the box unchecked.
            boolean fwdSwitch = Boolean.parseBoolean(fwdSwitchValue == null ? "false" : fwdSwitchValue);
            fwdSwitchBox.setChecked(fwdSwitch);
        }
        // Restricted mode only greys the switch out; the stored state set above is still shown.
        if (App.isRestrictedMode(this)) {
            fwdSwitchBox.setEnabled(false);
        }
        onlyInContactBox = findViewById(R.id.cbMissedCallOnlyInContact);
        String onlyInContactValue = KeyValueStore.getInstance(this).getValue("DB_MISSED_CALL_ONLY_IN_CONTACT");
        // When hasText rejects the stored value, the box keeps its layout default instead of being
        // forced off.
        if (StringUtil.hasText(onlyInContactValue)) {
            onlyInContactBox.setChecked(Boolean.parseBoolean(onlyInContactValue));
        }
        hangupBox = findViewById(R.id.cbMissedCallHangup);
        hangupBox.setChecked(MissedCallSettings.isHangupEnabled(this));

        // The panel is bound to this screen's target views before fillFrom, so it has views to
        // fill; with no saved targets it is left as bound.
        ForwardSettingsPanel.bindViews(this, R.id.notifFwdMissedCallTargets);
        IncludeTargetsBean targets = MissedCallSettings.getFwdTargets(this);
        if (targets != null) ForwardSettingsPanel.fillFrom(targets);
    }


    @Override
    protected void onTargetsChanged() {
        super.onTargetsChanged();
        App.refreshConfig(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CALL_LOG};
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the content view ahead of super.onCreate means this layout's views already exist
        // while the base onCreate runs.
        setContentView(R.layout.activity_settings_missed_call_fwd2);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.nav_missed_call_fwd_settings));

        loadSettings();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing is written unless the targets are valid and READ_PHONE_STATE is held. Both checks
     * run before the first putValue.
     */
    public void onSaveFwdMissedCallSettings(View v) {
        if (!ForwardSettingsPanel.hasValidTargets()) {
            Toast.makeText(EditMissedCallFwdSettingsActivity2.this, R.string.invalid_targets, Toast.LENGTH_LONG).show();
            return;
        }
        // The permission is checked right after it is requested, using whatever is granted at that
        // moment; if the check fails, nothing is saved and save must be pressed again.
        String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE};
        PermissionHelper.requestPermission(this, perms[0]);
        if (!PermissionHelper.hasPermission(this, perms)) {
            Toast.makeText(EditMissedCallFwdSettingsActivity2.this, R.string.phonestate_permission_not_granted, Toast.LENGTH_LONG).show();
            return;
        }

        // save forward switch
        KeyValueStore.getInstance(this).putValue("MISSED_CALL_FWD_SWITCH",
                String.valueOf(fwdSwitchBox.isChecked()));
        KeyValueStore.getInstance(this).putValue("DB_MISSED_CALL_ONLY_IN_CONTACT",
                String.valueOf(onlyInContactBox.isChecked()));
        MissedCallSettings.setHangupEnabled(this, hangupBox.isChecked());


        // The targets are collected only after hasValidTargets has passed above.
        IncludeTargetsBean targets = ForwardSettingsPanel.collectBean();
        MissedCallSettings.saveFwdTargets(this, targets);


        // The change time is marked after all writes, and only then does finish close the screen.
        BackupSettingsHelper.markLastChanged(this);

        Toast.makeText(this, R.string.save_fwd_missed_call_settings_ok, Toast.LENGTH_LONG).show();
        finish();
    }

}
