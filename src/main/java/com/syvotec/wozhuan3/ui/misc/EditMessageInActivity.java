package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;

/**
 * Incoming SMS: notify (KV NEW_SMS_NOTIFY_METHOD "notif" or "none"), vibrate, ring and pop up
 * (db_popup_switch), the new-SMS settings of the settings backup.
 */
public class EditMessageInActivity extends BaseSubActivity {
    private static final String[] KEYS = {"NEW_SMS_VIBRATE", "NEW_SMS_RINGTONE", "db_popup_switch"};
    private static final int[] BOXES = {R.id.cbNewSMSVibrate, R.id.cbNewSMSRingtone, R.id.cbNewSMSPopup};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_message_in);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_message_in));
        KeyValueStore kvs = KeyValueStore.getInstance(this);
        ((CheckBox) findViewById(R.id.cbNewSMSNotify)).setChecked("notif".equals(kvs.getValue("NEW_SMS_NOTIFY_METHOD")));
        for (int i = 0; i < KEYS.length; i++) {
            ((CheckBox) findViewById(BOXES[i])).setChecked(Boolean.parseBoolean(kvs.getValue(KEYS[i])));
        }
    }

    public void onSaveMessageInSettings(View view) {
        KeyValueStore kvs = KeyValueStore.getInstance(this);
        kvs.putValue("NEW_SMS_NOTIFY_METHOD", ((CheckBox) findViewById(R.id.cbNewSMSNotify)).isChecked() ? "notif" : "none");
        for (int i = 0; i < KEYS.length; i++) {
            kvs.putValue(KEYS[i], String.valueOf(((CheckBox) findViewById(BOXES[i])).isChecked()));
        }
        BackupSettingsHelper.markLastChanged(this);
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
