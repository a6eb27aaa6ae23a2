/*
 * Edits notification forwarding: which sources to forward from (or all of them), an on/off switch,
 * filter and exclude text, and the forward targets. bindViews wires the views, fills them from
 * NotifSettingsStore.load and keeps the four source boxes disabled while the "all" box is checked.
 * onSaveFwdNotifSettings requires at least one source and valid targets, builds a fresh
 * FwdNotifSettings from the form, saves it, marks the backup change time and closes. Two more
 * handlers open a help page in a browser and, after a confirm dialog, the system accessibility
 * settings.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.ForwardSettingsPanel;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.NotifSettingsStore;

public class EditNotifFwdSettingsActivity extends MyBaseTargetsActivity {
    CheckBox wechatBox;
    CheckBox qqBox;
    CheckBox telegramBox;
    CheckBox whatsappBox;
    CheckBox switchBox;
    CheckBox allBox;

    EditText filterText;
    EditText excludeText;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    /**
     * Only enabled state changes, not checked state, so a source box checked before "all" was
     * turned on stays checked and is still saved.
     */
    private void updateSourceEnabled(boolean fwdAll) {

        if (fwdAll) {
            qqBox.setEnabled(false);
            telegramBox.setEnabled(false);
            wechatBox.setEnabled(false);
            whatsappBox.setEnabled(false);
        } else {
            qqBox.setEnabled(true);
            wechatBox.setEnabled(true);
            telegramBox.setEnabled(true);
            whatsappBox.setEnabled(true);
        }
    }

    /**
     * Hidden boxes keep their loaded checked state, and onSaveFwdNotifSettings still reads and
     * stores them.
     */
    private void hideUnusedSources() {
        if (AppHelper.isProEnFamily(this)) {
            wechatBox.setVisibility(View.GONE);
            qqBox.setVisibility(View.GONE);
        } else {
            telegramBox.setVisibility(View.GONE);
            whatsappBox.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        wechatBox = findViewById(R.id.cbNotifWechat);
        qqBox = findViewById(R.id.cbNotifQQ);
        telegramBox = findViewById(R.id.cbNotifTelegram);
        whatsappBox = findViewById(R.id.cbNotifWhatsapp);
        allBox = findViewById(R.id.cbNotifAll);
        switchBox = findViewById(R.id.cbNotifSwitch);

        filterText = findViewById(R.id.etNotifFwdFilterContent);
        excludeText = findViewById(R.id.etNotifFwdExcludeContent);

        // The targets panel is bound here so that fillFrom below and the later validation and
        // collection have views to work on.
        ForwardSettingsPanel.bindViews(this, R.id.notifFwdTargets);

        FwdNotifSettings n = NotifSettingsStore.load(this);
        // With no stored settings the form keeps its layout defaults and updateSourceEnabled is
        // not called, so the source boxes start enabled.
        if (n != null) {
            wechatBox.setChecked(n.isFwdWx());
            qqBox.setChecked(n.isFwdQQ());
            telegramBox.setChecked(n.isFwdTelegram());
            whatsappBox.setChecked(n.isFwdWhatsApp());
            allBox.setChecked(n.isFwdAll());

            switchBox.setChecked(n.isSwitchOn());
            filterText.setText(n.getFilterContent());
            excludeText.setText(n.getExcludeContent());
            ForwardSettingsPanel.fillFrom(n.getTargets());

            // This call is made by hand because the listener on the "all" box is attached only
            // afterwards, so the setChecked above does not reach it.
            updateSourceEnabled(allBox.isChecked());
        }

        // The listener is attached after loading, so only the user's later toggles of "all" switch
        // the source boxes on or off.
        allBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSourceEnabled(isChecked);
            }
        });
        hideUnusedSources();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_notif_fwd);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.nav_notif_fwd_settings));

        bindViews();
    }

    public void onHelpFwdNotif(View view) {
        Uri uri = Uri.parse("https://www.app-help.example?t=help_fwdnotif");
        // The help page is chosen by the same isProEnFamily check that decides which sources are
        // shown.
        if (AppHelper.isProEnFamily(this)) {
            uri = Uri.parse("https://www.app-help.example/en/?t=help_fwdnotif");
        }
        Intent openUrlIntent = new Intent("android.intent.action.VIEW", uri);
        // startActivity can throw when no app handles the view intent; the toast replaces a crash
        // in that case.
        try {
            startActivity(openUrlIntent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }

    public void onSaveFwdNotifSettings(View v) {

        // All five boxes are checked, hidden ones included: with "all" off and every source off,
        // the save stops here.
        if (!allBox.isChecked() && !qqBox.isChecked() && !wechatBox.isChecked() && !whatsappBox.isChecked() && !telegramBox.isChecked()) {
            Toast.makeText(EditNotifFwdSettingsActivity.this, R.string.invalid_notif_sources, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ForwardSettingsPanel.hasValidTargets()) {
            Toast.makeText(EditNotifFwdSettingsActivity.this, R.string.invalid_targets, Toast.LENGTH_LONG).show();
            return;
        }

        IncludeTargetsBean targets = ForwardSettingsPanel.collectBean();
        boolean fwdAll = allBox.isChecked();
        boolean fwdQQ = qqBox.isChecked();
        boolean fwdTelegram = telegramBox.isChecked();
        boolean fwdWx = wechatBox.isChecked();
        boolean fwdWhatsapp = whatsappBox.isChecked();
        boolean isSwitchOn = switchBox.isChecked();

        // The text is trimmed, so input made only of spaces is stored as an empty string.
        String filterContent = filterText.getText().toString().trim();
        String excludeContent = excludeText.getText().toString().trim();

        // A new object is filled from the form on each save, so no field of the loaded settings is
        // copied over unless it is set here.
        FwdNotifSettings newSettings = new FwdNotifSettings();
        newSettings.setFwdQQ(fwdQQ);
        newSettings.setFwdWx(fwdWx);
        newSettings.setFwdWhatsApp(fwdWhatsapp);
        newSettings.setFwdTelegram(fwdTelegram);
        newSettings.setSwitchOn(isSwitchOn);
        newSettings.setFwdAll(fwdAll);
        newSettings.setFilterContent(filterContent);
        newSettings.setTargets(targets);
        newSettings.setExcludeContent(excludeContent);

        NotifSettingsStore.save(this, newSettings);

        // The change time is marked only after NotifSettingsStore.save has run.
        BackupSettingsHelper.markLastChanged(this);

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onShowSystemFwdNotif(View view) {
        ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_turn_on_accessibility, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                // Only answer 0 opens the accessibility settings; any other answer closes the
                // dialog and does nothing.
                if (which == 0) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                }
            }
        });

    }
}
