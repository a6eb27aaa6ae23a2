/*
 * Lets the user back up settings to a server, restore them from it, and toggle two automatic
 * backup options, with their state kept in the key-value store. onCreate sets the layout and then
 * calls loadSettings. That fills the last-backup time and the two check boxes from stored values,
 * and only then attaches listeners that write changes back. Backup and restore each check the
 * network, ask for confirmation, and then hand off to BackupSettingsHelper. Restore also parses
 * the returned payload, applies it and registers the app again.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.Base64Util;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.MailCallback;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.util.TimeUtils;

/**
 * 备份设置
 */
public class EditBackupRestoreSettingsActivity extends BaseSubActivity {
    /**
     * One Gson instance is shared by every instance of this activity and is used only to parse
     * restored payloads.
     */
    static Gson gson = new Gson();

    /**
     * Stops with a toast when the app is disabled, before any event is logged or any request is
     * made.
     */
    private void restoreBackup(final View view) {
        if (App.isAppDisabled(view.getContext())) {
            Toast.makeText(view.getContext(), R.string.app_disabled, Toast.LENGTH_SHORT).show();
            return;
        }
        EventLogger.logSimpleEvent("restore now");
        Toast.makeText(view.getContext(), R.string.restore_start, Toast.LENGTH_SHORT).show();

        final EditBackupRestoreSettingsActivity activity = this;
        // The callback reports its results through toasts; onSuccess uses the activity as context,
        // and onError uses the tapped view's context.
        BackupSettingsHelper.restoreFromServer(this, new MailCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Toast.makeText(activity, R.string.restore_get_message_ok, Toast.LENGTH_SHORT).show();
                    BackupSettings backupSettings;
                    try {
                        // The payload is first read as plain JSON. If that parse throws, it is
                        // Base64-decoded and parsed again, and an error from that second parse
                        // falls to the outer catch and shows restore_failed.
                        backupSettings = gson.fromJson(result, BackupSettings.class);
                    } catch (Exception e) {
                        backupSettings = gson.fromJson(Base64Util.decodeDefault(result), BackupSettings.class);
                    }

                    // Gson yields null for empty input, so an empty payload is turned into an
                    // exception here to reach the failure path.
                    if (backupSettings == null) {
                        throw new Exception();
                    }
                    // Settings are applied first, then registration runs with true as its second
                    // argument; the success toast shows only if both return without throwing.
                    BackupSettingsHelper.applySettings(view.getContext(), backupSettings);
                    RegisterManager.getInstance().register(view.getContext(), true);
                    Toast.makeText(activity, R.string.restore_ok, Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    AppLogger.logError(e.getMessage(), e);
                    Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.logError(e.getMessage(), e);
                Toast.makeText(view.getContext(), R.string.restore_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadSettings() {
        // 上次备份时间
        String value = KeyValueStore.getInstance(this).getValue("BACKUP_LASTTIME");
        // The stored last-backup time is parsed as a decimal long for formatStandardDateTime; with
        // no stored value the detail says no backup has been made yet.
        if (value != null) {
            String lastTimeStr = TimeUtils.formatStandardDateTime(this, Long.parseLong(value));
            TextView tvBackupLastTimeDetail = findViewById(R.id.tvBackupLastTimeDetail);
            if (tvBackupLastTimeDetail != null) {
                tvBackupLastTimeDetail.setText(lastTimeStr);
            }
        } else {
            ((TextView) findViewById(R.id.tvBackupLastTimeDetail)).setText(R.string.not_backuped_yet);
        }
        // 每日备份
        value = KeyValueStore.getInstance(this).getValue("BACKUP_DAILY");
        CheckBox cbBackupDaily = findViewById(R.id.cbBackupDaily);
        // Only the text "true", in any case, checks the box; a missing or different value leaves
        // it unchecked.
        if (value != null && Boolean.parseBoolean(value)) {
            cbBackupDaily.setChecked(true);
        } else {
            cbBackupDaily.setChecked(false);
        }
        // The listener is attached after setChecked, so setting the initial state neither writes
        // the value back nor shows a toast; each later toggle stores "true" or "false".
        cbBackupDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyValueStore.getInstance(EditBackupRestoreSettingsActivity.this).putValue("BACKUP_DAILY", String.valueOf(isChecked));
                Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.set_backup_daily_ok, Toast.LENGTH_SHORT).show();
            }
        });

        // 退出备份
        value = KeyValueStore.getInstance(this).getValue("BACKUP_BEFORE_EXIT");
        CheckBox cbBackupBeforeExit = findViewById(R.id.cbBackupBeforeExit);
        if (value != null && Boolean.parseBoolean(value)) {
            cbBackupBeforeExit.setChecked(true);
        } else {
            cbBackupBeforeExit.setChecked(false);
        }
        cbBackupBeforeExit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyValueStore.getInstance(EditBackupRestoreSettingsActivity.this).putValue("BACKUP_BEFORE_EXIT", String.valueOf(isChecked));
                // Only turning the option on registers the before-exit backup; turning it off just
                // stores false.
                if (isChecked) {
                    BackupSettingsHelper.registerBackupBeforeExit(EditBackupRestoreSettingsActivity.this);
                }
                Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.set_backup_before_exit_ok, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backup_restore_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_backup_restore_settings));
        loadSettings();
    }

    @Override
    protected boolean isMainScreen() {
        return false;
    }
    /**
     * Takes a single View, the signature an XML onClick attribute needs; returns with a long toast
     * if no network is available.
     */
    public void onBackupNow(final View v) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }
        ConfirmDialog.show(this, getString(R.string.confirm_title),
                getString(R.string.confirm_backup), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int button) {
                        // Only button value 0 starts the backup; any other value ends with no
                        // action.
                        if (button == 0) {
                            EventLogger.logSimpleEvent("backup now");

                            BackupSettingsHelper.backupToServer(v.getContext());

                        }
                    }
                });
    }

    /**
     * Same network check and confirmation as the backup; restoreBackup then makes its own
     * disabled-app check.
     */
    public void onRestoreNow(final View v) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }
        ConfirmDialog.show(this, getString(R.string.confirm_title),
                getString(R.string.confirm_restore), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int button) {
                        if (button == 0) {
                            restoreBackup(v);
                        }
                    }
                });
    }
}
