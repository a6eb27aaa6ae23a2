/*
 * Builds a settings screen for how forwarded messages are composed: a signature switch, an
 * include-owner switch, long-SMS splitting, judging forward state by content, and whether to
 * include the source number and the source name. Each control is restored from storage when the
 * screen opens and writes its new value back as soon as the user changes it, so there is no save
 * step. The include-owner switch goes through IncludeOwnerSettings, and every other control reads
 * and writes string values in KeyValueStore. Setting the number spinner to no also writes the name
 * key, so those two settings are linked.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.IncludeOwnerSettings;

import java.util.ArrayList;
import java.util.List;

public class EditFwdContentActivity extends BaseSubActivity {

    /**
     * View references assigned by the init methods during onCreate; they are null before then.
     */
    CheckBox cbSplitLongSMS;
    Spinner spinnerContainSourceName;
    Spinner spinnerContainSourceNumber;
    CheckBox cbJudgeFwdStateByContent;
    CheckBox cbFwdSuffix;
    CheckBox cbFwdIncludeOwner;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs, so its views already exist when
        // the base class runs and when the init methods below call findViewById.
        setContentView(R.layout.activity_settings_fwdcontent);
        super.onCreate(savedInstanceState);

        initFwdSuffix();
        initIncludeOwner();
        initSplitLongSms();
        initJudgeByContent();
        initContainSourceNumber();
        initContainSourceName();

        setTitle(getString(R.string.nav_fwdcontent));


    }

    private void initContainSourceName() {
        String savedValue = KeyValueStore.getInstance(this).getValue("contain_source_name");
        spinnerContainSourceName = findViewById(R.id.spinnerContainSourceName);
        // Position 0 means no and position 1 means yes; both the restore logic and the listener
        // depend on this order.
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.notify_contain_source_number_no)); //no
        data.add(getString(R.string.notify_contain_source_number_yes)); //yes

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerContainSourceName.setAdapter(adapter);

        if (savedValue == null) {
            // default
            spinnerContainSourceName.setSelection(0);
        } else {
            // Only the stored NOT_CONTAIN_SOURCE_NAME maps to position 0, and any other non-null
            // string selects position 1. For example, a value that matches neither constant still
            // shows yes.
            spinnerContainSourceName.setSelection(savedValue.equals(AppUrls.NOT_CONTAIN_SOURCE_NAME) ? 0 : 1);
        }

        spinnerContainSourceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After any selection, the stored value is always one of the two AppUrls
                // constants, whatever was stored before.
                String v = (position == 0) ? AppUrls.NOT_CONTAIN_SOURCE_NAME : AppUrls.CONTAIN_SOURCE_NAME;
                KeyValueStore.getInstance(EditFwdContentActivity.this).putValue("contain_source_name", v);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initContainSourceNumber() {
        String savedValue = KeyValueStore.getInstance(this).getValue("contain_source_number");
        spinnerContainSourceNumber = findViewById(R.id.spinnerContainSourceNumber);
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.notify_contain_source_number_no)); //no
        data.add(getString(R.string.notify_contain_source_number_yes)); //yes

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerContainSourceNumber.setAdapter(adapter);

        if (savedValue == null) {
            // default
            spinnerContainSourceNumber.setSelection(0);
        } else {
            // Same mapping as the name spinner: only NOT_CONTAIN_SOURCE_NUMBER gives position 0, a
            // missing key defaults to 0, and anything else gives 1.
            spinnerContainSourceNumber.setSelection(savedValue.equals(AppUrls.NOT_CONTAIN_SOURCE_NUMBER) ? 0 : 1);
        }

        spinnerContainSourceNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KeyValueStore kvs = KeyValueStore.getInstance(EditFwdContentActivity.this);
                // Choosing no also stores NOT_CONTAIN_SOURCE_NAME, so turning off the number turns
                // off the name as well. Choosing yes leaves the name setting as it was. The name
                // spinner's on-screen selection is not changed by this write.
                if (position == 0) {
                    // no
                    kvs.putValue("contain_source_number", AppUrls.NOT_CONTAIN_SOURCE_NUMBER);
                    KeyValueStore.getInstance(EditFwdContentActivity.this)
                            .putValue("contain_source_name", AppUrls.NOT_CONTAIN_SOURCE_NAME);
                } else {
                    // yes
                    kvs.putValue("contain_source_number", AppUrls.CONTAIN_SOURCE_NUMBER);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void initJudgeByContent() {
        cbJudgeFwdStateByContent = findViewById(R.id.cbJudgeFwdStateByContent);
        String judgeFwdStateValue = KeyValueStore.getInstance(this).getValue("FWDSTATE_BY_CONTENT_SWITCH");
        // Boolean.parseBoolean accepts true in any letter case, so TRUE checks the box, while
        // other text such as 1 or yes leaves it unchecked, as does a missing key.
        boolean judge = judgeFwdStateValue != null && Boolean.parseBoolean(judgeFwdStateValue);
        cbJudgeFwdStateByContent.setChecked(judge);

        // Attached after setChecked, so restoring the saved state does not write it back. Each
        // user toggle stores the string true or false.
        cbJudgeFwdStateByContent
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KeyValueStore.getInstance(EditFwdContentActivity.this)
                                .putValue("FWDSTATE_BY_CONTENT_SWITCH", String.valueOf(isChecked));
                    }
                });
    }

    private void initFwdSuffix() {
        // 获取转发签名开关
        cbFwdSuffix = findViewById(R.id.cbFwdSuffix);
        String fwdSuffixValue = KeyValueStore.getInstance(this).getValue("FWD_SIGNATURE_SWITCH");
        // Same parse rule as the content switch: only true in some letter case turns the switch
        // on.
        boolean enableFwdSuffix = fwdSuffixValue != null && Boolean.parseBoolean(fwdSuffixValue);

        // The box is restored before its listener is attached, so loading neither stores the value
        // nor opens the signature editor.
        if (cbFwdSuffix != null) {
            cbFwdSuffix.setChecked(enableFwdSuffix);
        }

        // 设置复选框监听器
        cbFwdSuffix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 更新存储的值
                KeyValueStore.getInstance(EditFwdContentActivity.this)
                        .putValue("FWD_SIGNATURE_SWITCH", String.valueOf(isChecked));

                // 勾选后打开签名编辑界面
                if (isChecked) {
                    // Only checking the box opens the signature editor. Unchecking just stores
                    // false and leaves the saved signature text untouched.
                    Intent intent = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Tapping the whole row also opens the editor whatever the checkbox state; the click
        // handler is wired only if the layout contains this row.
        RelativeLayout rlFwdSuffix = findViewById(R.id.rlFwdSuffix);
        if (rlFwdSuffix != null) {
            rlFwdSuffix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initIncludeOwner() {
        cbFwdIncludeOwner = findViewById(R.id.cbFwdIncludeOwner);
        // Both reading and writing this switch go through IncludeOwnerSettings rather than a
        // KeyValueStore key used in this class.
        boolean includeOwner = IncludeOwnerSettings.isIncludeOwner(this);
        cbFwdIncludeOwner.setChecked(includeOwner);
        // Attached after the restore, so only user toggles reach
        // IncludeOwnerSettings.setIncludeOwner.
        cbFwdIncludeOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IncludeOwnerSettings.setIncludeOwner(EditFwdContentActivity.this, isChecked);
            }
        });
    }

    private void initSplitLongSms() {
        String autoReply = KeyValueStore.getInstance(this).getValue("split_long_sms");
        if (cbSplitLongSMS == null) {
            cbSplitLongSMS = findViewById(R.id.cbSplitLongSMS);
        }
        // The box is only ever checked here, never unchecked: a missing, empty or non-true value
        // leaves it in the state the layout gives it.
        if (autoReply != null && autoReply.length() > 0) {
            try {
                if (Boolean.parseBoolean(autoReply)) {
                    if (cbSplitLongSMS != null) {
                        cbSplitLongSMS.setChecked(true);
                    }
                }
            } catch (Exception ex) {
            }
        }
        // The listener is attached after the saved state is restored, so only the user's toggles
        // reach it.
        if (cbSplitLongSMS != null) {
            cbSplitLongSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes the literal true or false and logs the matching event
                    // name, split_long_sms_on or split_long_sms_off.
                    String logMsg = "";
                    if (isChecked) {
                        KeyValueStore.getInstance(EditFwdContentActivity.this)
                                .putValue("split_long_sms", "true");
                        logMsg = "split_long_sms_on";
                    } else {
                        KeyValueStore.getInstance(EditFwdContentActivity.this)
                                .putValue("split_long_sms", "false");
                        logMsg = "split_long_sms_off";
                    }
                    EventLogger.logSimpleEvent(logMsg);
                }
            });
        }
    }
}
