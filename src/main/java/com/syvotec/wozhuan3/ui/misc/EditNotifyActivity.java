/*
 * Edits how forwarding is announced on the device: a spinner that chooses a notification or
 * nothing, a vibrate switch, a switch for forwarded-SMS state notices and a switch for an ongoing
 * progress notice. onCreate sets the layout, and each loader reads its KeyValueStore key into the
 * matching view. Changes are written at once: the spinner through its listener, and the check
 * boxes through public handlers that take the clicked View. Those handlers also show a toast, log
 * an event or, for the ongoing state, send a local broadcast.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditNotifyActivity extends BaseSubActivity {

    Spinner methodSpinner;

    /**
     * 发送"转发进度通知"状态变化的本地广播。
     */
    private void sendOngoingBroadcast(boolean value) {
        // The action and the extra key use the same string, and receivers read the new boolean
        // from that extra. The value is already stored before this runs, so a failed broadcast
        // loses only the notice.
        try {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED")
                            .putExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED", value));
        } catch (Exception e) {
            // 广播发送失败时忽略
        }
    }

    private void setupMethodSpinner() {
        String value = KeyValueStore.getInstance(this).getValue("notify_method");

        methodSpinner = findViewById(R.id.spinnerNotifyMethod);
        // The list order fixes the mapping: position 0 is "notif" and position 1 is "none". The
        // selection code and the listener below both depend on it.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.notify_method_notif));
        categories.add(getString(R.string.notify_method_none));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        methodSpinner.setAdapter(dataAdapter);
        // A missing value selects 0. Any value other than "notif" or "none" leaves the spinner on
        // its first item.
        if (value == null) {
            methodSpinner.setSelection(0);
        } else {
            if (value.equals("notif")) {
                methodSpinner.setSelection(0);
            }
            if (value.equals("none")) {
                methodSpinner.setSelection(1);
            }
        }

        methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 writes "none" and returns, position 0 writes "notif", and any other
                // position writes nothing.
                if (position == 1) {
                    KeyValueStore.getInstance(EditNotifyActivity.this).putValue("notify_method", "none");
                    return;
                }
                if (position == 0) {
                    KeyValueStore.getInstance(EditNotifyActivity.this).putValue("notify_method", "notif");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadOngoingState() {
        CheckBox cbSMSFwdOngoingState = findViewById(R.id.cbSMSFwdOngoingState);
        if (cbSMSFwdOngoingState != null) {
            // Only the exact string "true" checks the box, so a stored "TRUE" shows unchecked,
            // unlike Boolean.parseBoolean.
            String fwdOngoing = KeyValueStore.getInstance(getBaseContext()).getValue("FWDSMS_ONGOING_STATE");
            if (fwdOngoing != null && fwdOngoing.equals("true")) {
                cbSMSFwdOngoingState.setChecked(true);
            } else {
                cbSMSFwdOngoingState.setChecked(false);
            }
        }
    }

    private void loadFwdSmsState() {
        CheckBox cbMissedCall = findViewById(R.id.cbSMSFwdState);
        if (cbMissedCall != null) {
            // This reads NOTIFY_FWDSMS_STATE, the key that onSwitchSMSFwdState writes.
            String fwdSmsState = KeyValueStore.getInstance(getBaseContext()).getValue("NOTIFY_FWDSMS_STATE");
            if (fwdSmsState != null && fwdSmsState.equals("true")) {
                cbMissedCall.setChecked(true);
            } else {
                cbMissedCall.setChecked(false);
            }
        }
    }

    private void loadVibrateState() {
        CheckBox cbVibrate = findViewById(R.id.cbVibrate);
        if (cbVibrate != null) {
            // The same exact-"true" rule applies to the vibrate key that onSwitchVibrate writes.
            String valueStr = KeyValueStore.getInstance(getBaseContext()).getValue("notify_vibrate");
            if (valueStr != null && valueStr.equals("true")) {
                cbVibrate.setChecked(true);
            } else {
                cbVibrate.setChecked(false);
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate, so its views exist while the base onCreate
        // runs and before the loaders look them up.
        setContentView(R.layout.activity_settings_notify);

        super.onCreate(savedInstanceState);

        setupMethodSpinner();
        loadVibrateState();
        loadFwdSmsState();
        loadOngoingState();

        setTitle(getString(R.string.edit_notifyMethod_title));
    }

    /**
     * The value is stored and confirmed with a toast before the broadcast, and the broadcast
     * carries the same boolean.
     */
    public void onSwitchSMSFwdOngoingState(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        KeyValueStore.getInstance(getBaseContext()).putValue("FWDSMS_ONGOING_STATE", Boolean.toString(checked));

        Toast.makeText(EditNotifyActivity.this, R.string.update_ok, Toast.LENGTH_SHORT).show();

        sendOngoingBroadcast(checked);
    }

    public void onSwitchSMSFwdState(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        KeyValueStore.getInstance(getBaseContext()).putValue("NOTIFY_FWDSMS_STATE", Boolean.toString(checked));

        Toast.makeText(EditNotifyActivity.this, R.string.update_ok, Toast.LENGTH_SHORT).show();

        // The state is added straight onto the event name, giving "change_fwdsms_statetrue" or
        // "change_fwdsms_statefalse".
        EventLogger.logEvent("change_fwdsms_state" + checked);
    }

    public void onSwitchVibrate(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        // 获得（保存）震动开关设置
        KeyValueStore.getInstance(getBaseContext()).putValue("notify_vibrate", Boolean.toString(checked));
        // The new value is recorded as the string "true" or "false" under new_vibrate_value.
        Map<String, String> map = new HashMap<>();
        map.put("new_vibrate_value", checked + "");
        EventLogger.logEventWithProps("change vibrate", map);
        // The key is read back after the write, so the log shows what the store now returns.
        Log.i("WoZhuan2", "set vibrate ok,now value=" + KeyValueStore.getInstance(getBaseContext()).getValue("notify_vibrate"));
    }


}
